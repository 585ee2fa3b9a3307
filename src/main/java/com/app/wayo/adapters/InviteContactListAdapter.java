/*
 * Shows a filterable list of phone contacts, each with an invite button whose state comes from the
 * contact's checked flag and from a list of already-invited phone numbers. For app users the
 * button toggles the check. When fromCreatedGroup is set, checking a user also sends an
 * updateGroup request that adds their phone, and a failed request clears the check again. Other
 * contacts open a dialog of apps that can share plain text; picking one launches that app with the
 * invite text and marks the row as invited. Name filtering always starts from a snapshot of the
 * list taken at construction.
 */
package com.app.wayo.adapters;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.wayo.R;
import com.app.wayo.components.ChooserDialog;
import com.app.wayo.components.CircleCachedImageView;
import com.app.wayo.entities.Contact;
import com.app.wayo.entities.httpRequest.groups.UpdateGroupRequest;
import com.app.wayo.entities.httpResponse.groups.GroupInfoData;
import com.app.wayo.services.GroupsService;
import com.app.wayo.services.ServicesFactory;
import com.app.wayo.utils.SharedPreferencesManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InviteContactListAdapter extends ArrayAdapter<Contact> {

    private Context context;
    private ArrayList<Contact> data;
    /**
     * Phone numbers; any contact whose phone appears here is drawn as invited and has its checked
     * flag set.
     */
    private ArrayList<String> inviteUsers;
    /**
     * Taken once in the main constructor. Each filter pass starts from this copy, so a query can
     * both narrow the list and widen it again.
     */
    private ArrayList<Contact> original;
    private GroupInfoData group;
    private boolean fromCreatedGroup;
    private ChooserDialog mChooserDialog;
    /**
     * The row that opened the share dialog, kept so the dialog's item callback can mark it
     * invited; a later click on another row replaces it.
     */
    private View mClickedView;
    /**
     * Index into data of the contact whose share dialog is open; the dialog callback sets that
     * contact's checked flag.
     */
    private int mClickedPosition;
    /**
     * Share targets sorted by display label; the dialog callback's item index is used as a
     * position in this list.
     */
    private List<ResolveInfo> mLaunchablesData;



    public InviteContactListAdapter(Context context, int resource) {
        super(context, resource);
    }

    public InviteContactListAdapter(Context context, ArrayList<Contact> data, ArrayList<String> inviteUsers, GroupInfoData group, boolean fromCreatedGroup) {
        // ArrayAdapter keeps this same list, so clear and add in publishResults change data, which
        // getView and getItem then read.
        super(context, R.layout.row_user_with_button, data);
        this.context = context;
        this.data = data;
        this.original = new ArrayList<Contact>(data);
        this.inviteUsers = inviteUsers;
        this.group = group;
        this.fromCreatedGroup = fromCreatedGroup;
    }


    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        View v = convertView;
        InviteContactListAdapter.ViewHolder vh;

        // New rows build a holder and keep it as the view's tag; recycled rows reuse it. Each
        // holder gets its own dialog listener, but every listener works only on fields shared by
        // the whole adapter.
        if (v == null) {
            vh = new InviteContactListAdapter.ViewHolder();

            v = LayoutInflater.from(context).inflate(R.layout.row_user_with_button, null);
            vh.name = (TextView) v.findViewById(R.id.row_user_with_button_name);
            vh.friends = (TextView) v.findViewById(R.id.row_user_with_button_friends_in_wayo);
            vh.image = (CircleCachedImageView) v.findViewById(R.id.row_user_with_button_image);
            vh.button = (LinearLayout) v.findViewById(R.id.row_user_with_button_invite);
            vh.textButton = (TextView) v.findViewById(R.id.row_user_with_button_btn_text);
            vh.check = (ImageView) v.findViewById(R.id.row_user_with_button_check);
            vh.wayoLogo = (ImageView) v.findViewById(R.id.row_user_wayo_user_logo);
            vh.onDialogClickListener = new OnDialogClickListener();

            v.setTag(vh);
        } else {
            vh = (InviteContactListAdapter.ViewHolder) v.getTag();
        }


        Contact item = data.get(position);
        if(item != null) {
            vh.name.setText(item.getName());

            if(item.getFriendsInWayo() > 0){
                vh.friends.setText(item.getFriendsInWayo() + " " + context.getString(R.string.friends_in_wayo));
            }else{
                vh.friends.setText("");
            }

            if(item.getUrl_image() != null) {
                vh.image.setImageBitmap(item.getUrl_image());
            }else if(item.getAvatarUrl() != null){
                vh.image.loadImageUrl(item.getAvatarUrl());
            }else{
                vh.image.setImageResource(R.drawable.avatar_default);
            }

            // A checked contact gets a selected, disabled button labelled invited; an unchecked
            // one gets an enabled button labelled invite.
            if(item.isChecked()){
                vh.button.setSelected(true);
                vh.check.setVisibility(View.VISIBLE);
                vh.textButton.setText(context.getString(R.string.btn_invited));
                item.setChecked(true);
                vh.button.setEnabled(false);
            }else{
                vh.button.setSelected(false);
                vh.check.setVisibility(View.GONE);
                vh.textButton.setText(context.getString(R.string.btn_invite));
                item.setChecked(false);
                vh.button.setEnabled(true);
            }

            // A new listener is made on each bind with the current position, so a recycled view
            // acts on the contact it now shows.
            vh.button.setOnClickListener(new OnInviteClickListener(vh, position));

            // Runs after the checked-state block and overrides it. Both branches give the same
            // invited, disabled button and set the checked flag.
            if(inviteUsers != null && inviteUsers.contains(item.getPhone())) {
                if (item.isWayoUser()) {
                    vh.button.setSelected(true);
                    vh.check.setVisibility(View.VISIBLE);
                    item.setChecked(true);
                    vh.textButton.setText(context.getString(R.string.btn_invited));
                    vh.button.setEnabled(false);
                } else {
                    vh.button.setSelected(true);
                    vh.check.setVisibility(View.VISIBLE);
                    vh.textButton.setText(context.getString(R.string.btn_invited));
                    vh.button.setEnabled(false);
                    item.setChecked(true);
                }
            }

            // The app logo appears only for contacts who are app users.
            if(item.isWayoUser()){
                vh.wayoLogo.setVisibility(View.VISIBLE);
            }else{
                vh.wayoLogo.setVisibility(View.GONE);
            }
        }

        return v;
    }

    @Override
    public Contact getItem(int i) {
        return data.get(i);
    }


    private class OnInviteClickListener implements View.OnClickListener{

        private ViewHolder mVh;
        private int position;

        public OnInviteClickListener(ViewHolder viewHolder, int position){
            this.mVh = viewHolder;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            final Contact item = InviteContactListAdapter.this.data.get(position);

            // App users are toggled in place. Everyone else goes through the share dialog path
            // below.
            if(item.isWayoUser()) {
                if (item.isChecked()) {
                    view.setSelected(false);
                    mVh.check.setVisibility(View.GONE);
                    item.setChecked(false);

                    // When adding to an existing group, unchecking also disables the button.
                    if(fromCreatedGroup){
                        view.setEnabled(false);
                    }
                } else {
                    view.setSelected(true);
                    mVh.check.setVisibility(View.VISIBLE);
                    item.setChecked(true);

                    if(fromCreatedGroup){
                        // This local list hides the field. The request carries only this contact's
                        // phone, together with the group's current id, name, public and moderation
                        // settings.
                        ArrayList<String> inviteUsers = new ArrayList<>();
                        inviteUsers.add(item.getPhone());
                        SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(context);
                        String token = sharedPreferencesManager.readPreference("shared_preferences_token", "");
                        GroupsService service = ServicesFactory.getInstance().getGroupsService();
                        Call<GroupInfoData> response = service.updateGroup(new UpdateGroupRequest(token, group.getId(), group.getName(), group.isPublicGroup(), group.isModeration(), inviteUsers));
                        // If the request fails, the row is shown unchecked again.
                        response.enqueue(new Callback<GroupInfoData>() {
                            @Override
                            public void onResponse(Call<GroupInfoData> call, Response<GroupInfoData> response) {
                                if (response.isSuccessful()) {
                                    Log.d("UPDATE GROUP", "Correct");
                                } else {
                                    onFailure(call, null);
                                }
                            }

                            @Override
                            public void onFailure(Call<GroupInfoData> call, Throwable t) {
                                Log.d("UPDATE GROUP", "Failure");
                                // Only the checked flag is reverted. The rebind then shows the
                                // invite button enabled again, unless the phone is in inviteUsers.
                                item.setChecked(false);
                                notifyDataSetChanged();
                            }
                        });
                        // The button is disabled as soon as the request is queued, without waiting
                        // for the response.
                        view.setEnabled(false);
                    }
                }
            }else{

                mClickedView = view;
                mClickedPosition = position;
                Intent shareIntent = new Intent("android.intent.action.SEND");
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.setType("text/plain");
                PackageManager pm = context.getPackageManager();
                // Collects every activity that accepts ACTION_SEND with text/plain, then sorts
                // them by their shown label.
                mLaunchablesData = pm.queryIntentActivities(shareIntent, 0);
                Collections.sort(mLaunchablesData, new ResolveInfo.DisplayNameComparator(pm));

                // The dialog is built once, with the listener of the row first clicked. Later
                // clicks only show it again, which works because every listener reads the shared
                // adapter fields.
                if (mChooserDialog == null) {
                    mChooserDialog = new ChooserDialog(context, shareIntent);
                    mChooserDialog.init(mVh.onDialogClickListener);
                } else {
                    mChooserDialog.show();
                }
            }
        }
    }

    private class OnDialogClickListener implements AdapterView.OnItemClickListener {
        public OnDialogClickListener() {
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View v, int i, long l) {
            // The dialog is closed before the empty check, so a tap closes it even when there is
            // no target to launch.
            if (mChooserDialog != null && mChooserDialog.isShowing()) {
                mChooserDialog.dismiss();
            }
            if (mLaunchablesData == null || mLaunchablesData.size() == 0) {
                return;
            }

            Intent shareIntent = new Intent();
            // The tapped index i selects the share target from the sorted list.
            ResolveInfo launchable = mLaunchablesData.get(i);
            ActivityInfo activity = launchable.activityInfo;
            // Setting an explicit component sends the share straight to the chosen app, without
            // another system chooser.
            ComponentName name = new ComponentName(activity.applicationInfo.packageName,
                    activity.name);
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.setComponent(name);
            shareIntent.putExtra(Intent.EXTRA_TEXT,  context.getString(R.string.invite_share_text));
            context.startActivity(shareIntent);

            // The row is marked invited once the share app is launched; whether the text is
            // actually sent is not checked.
            mClickedView.setSelected(true);
            ((ImageView) mClickedView.findViewById(R.id.row_user_with_button_check)).setVisibility(View.VISIBLE);
            String text = context.getString(R.string.btn_invited);
            ((TextView) mClickedView.findViewById(R.id.row_user_with_button_btn_text)).setText(text);
            mClickedView.setEnabled(false);
            // Stored on the model so a later getView keeps the row in its invited state.
            InviteContactListAdapter.this.data.get(mClickedPosition).setChecked(true);
        }
    }


    @Override
    public Filter getFilter() {
        // Every call returns a new Filter, which reads original and writes to the adapter through
        // clear and add.
        return new Filter() {

            @Override
            protected void publishResults(CharSequence constraint, Filter.FilterResults results) {

                ArrayList<Contact> fitems = (ArrayList<Contact>) results.values;
                clear();

                // A null results list throws inside the loop, is caught, and leaves the adapter
                // cleared.
                try {
                    int count = fitems.size();
                    for (int i = 0; i < count; i++) {
                        Contact pkmn = fitems.get(i);
                        add(pkmn);
                    }

                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();

                // Matching ignores case and looks for the query anywhere in the name, not only at
                // its start; "an" matches both "Ana" and "Juan".
                String prefix = constraint.toString().toLowerCase();

                if (prefix == null || prefix.length() == 0) {
                    // An empty query restores a full copy of the original list.
                    ArrayList<Contact> list = new ArrayList<Contact>(original);
                    results.values = list;
                    results.count = list.size();
                } else {

                    ArrayList<Contact> list = new ArrayList<Contact>(original);
                    String value;
                    ArrayList<Contact> nlist = new ArrayList<Contact>();
                    final int count = list.size();

                    for (int i = 0; i < count; i++) {

                        Contact contact = list.get(i);

                        value = contact.getName().toLowerCase();

                        if (value.toLowerCase().contains(prefix)) {
                            nlist.add(contact);
                        }
                    }

                    results.values = nlist;
                    results.count = nlist.size();
                }

                return results;
            }
        };
    }


    /**
     * Unlike the Filter, this searches the current data, which may already be filtered, not
     * original. It casts text to String, so only a String may be passed.
     */
    private ArrayList<Contact> filterResults(CharSequence text) {

        ArrayList<Contact> res = new ArrayList<Contact>();
        for (Contact c : data) {
            if (c.getName().toLowerCase().contains(((String) text).toLowerCase()))
                res.add(c);
        }
        return res;
    }


    /**
     * Kept as the row view's tag so getView can reuse the found child views.
     */
    class ViewHolder {
        TextView name;
        TextView friends;
        LinearLayout button;
        TextView textButton;
        ImageView check;
        CircleCachedImageView image;
        ImageView wayoLogo;
        OnDialogClickListener onDialogClickListener;
    }
}
