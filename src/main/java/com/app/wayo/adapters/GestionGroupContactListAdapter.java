/*
 * Lists the members of a group, each row showing name, phone and avatar. Picasso loads the avatar
 * from the user's URL, or a default image when that URL is empty or null. Tapping a row opens the
 * user detail screen for result with the user, the group id, whether the group is the caller's,
 * and whether the row is the current user. removeUser and getUsersIds let the host drop a member
 * and read back the remaining ids.
 */
package com.app.wayo.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.wayo.R;
import com.app.wayo.activities.DetailUserActivity_;
import com.app.wayo.activities.GroupGestionActivity;
import com.app.wayo.entities.httpResponse.users.UserData;
import com.app.wayo.utils.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GestionGroupContactListAdapter extends ArrayAdapter<UserData> {

    private Context context;
    private ArrayList<UserData> data;
    private String groupId;
    private boolean isMine;
    private String myUserId;


    /**
     * Leaves data and the other fields unset, so getView, getItem, removeUser and getUsersIds rely
     * on the other constructor.
     */
    public GestionGroupContactListAdapter(Context context, int resource) {
        super(context, resource);
    }

    public GestionGroupContactListAdapter(Context context,  ArrayList<UserData> data,String groupId, boolean isMine, String myUserId){
        // Passing the same list to ArrayAdapter keeps its count in step when removeUser edits data
        // and notifies.
        super(context, R.layout.row_user_group_gestion, data);
        this.context = context;
        this.data = data;
        this.groupId = groupId;
        this.isMine = isMine;
        this.myUserId = myUserId;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final UserData item = data.get(position);

        View v = convertView;

        if (v == null) {
            LayoutInflater vi;
            vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Runs only when there is no recycled view. Inflating with a null parent means the
            // parent's layout params are not applied to the row root.
            v = vi.inflate(R.layout.row_user_group_gestion, null);
        }

        if (item != null) {
            TextView name = (TextView) v.findViewById(R.id.group_gestion_list_name);
            TextView phone = (TextView) v.findViewById(R.id.group_gestion_list_phone);
            ImageView image = (ImageView) v.findViewById(R.id.group_gestion_list_image);
            name.setText(item.getName());
            phone.setText(item.getPhone());

            if(StringUtils.isEmptyOrNull(item.getAvatarUrl())) {
                Picasso.with(context).load(R.drawable.avatar_default).into(image);
            } else {
                Picasso.with(context).load(item.getAvatarUrl()).into(image);
            }

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(context, DetailUserActivity_.class);
                    intent.putExtra("param_user", item);
                    intent.putExtra("param_group_id", groupId);
                    intent.putExtra("param_is_mine", isMine);
                    // A null user id throws here and is recorded as not the current user. A null
                    // myUserId with a non-null id just compares false.
                    try{
                        intent.putExtra("param_its_me", item.getId().equals(myUserId));
                    } catch (NullPointerException e){
                        intent.putExtra("param_its_me", false);
                    }
                    ((Activity)context).startActivityForResult(intent, GroupGestionActivity.KICK_OUT_USER_REQUEST);
                }
            });
        }

        return v;

    }

    @Override
    public UserData getItem(int position) {
        return data.get(position);
    }

    public void removeUser(String userId) {
        for (UserData user : data) {
            if(user.getId().equals(userId)) {
                // Only the first user with a matching id is removed. The break also ends the
                // for-each before its iterator would touch the changed list.
                data.remove(user);
                notifyDataSetChanged();
                break;
            }
        }
    }

    public ArrayList<String> getUsersIds() {
        // Returns a new list of ids in the current display order.
        ArrayList<String> remainUsers = new ArrayList<>();
        for (UserData user : data) {
            remainUsers.add(user.getId());
        }
        return remainUsers;
    }

}
