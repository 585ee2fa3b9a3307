/*
 * Lists the user's groups, ending with a footer row that starts a new group. Each group row shows
 * the group's name, its member count, a public or private icon, and an eye button for this user's
 * own visibility. The visibility state is read from this user's entry in the group's user list, or
 * from the item's own flag when there is no list. Tapping the eye updates the icon, the model and
 * an EventBus UpdateVisibilityMySelf event at once, then sends setVisible. On failure or a
 * non-success response, the model and event are reversed and all rows are redrawn.
 */
package com.app.wayo.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.wayo.R;
import com.app.wayo.entities.httpRequest.groups.SetVisibleGroupRequest;
import com.app.wayo.entities.httpResponse.groups.GroupInfoData;
import com.app.wayo.entities.httpResponse.users.UserData;
import com.app.wayo.listeners.OnGroupClickListener;
import com.app.wayo.listeners.UpdateVisibilityMySelf;
import com.app.wayo.services.GroupsService;
import com.app.wayo.services.ServicesFactory;
import com.app.wayo.utils.SharedPreferencesManager;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeGroupListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<GroupInfoData> data;
    private final OnGroupClickListener listener;
    private final View.OnClickListener listenerNewGroup;
    /**
     * Matched against each UserData id to find this user's entry in a group's user list.
     */
    private String myId;
    private EventBus eventBus;

    @Override
    public int getItemViewType(int position){
        // Null entries count as normal rows, but onBindViewHolder skips them and leaves their
        // views unset.
        if(data.get(position) != null){
            if (data.get(position).isFooter()) {
                return VIEW_TYPES.FOOTER;
            } else {
                return VIEW_TYPES.NORMAL;
            }
        }else{
            return VIEW_TYPES.NORMAL;
        }
    }

    /**
     * The list is kept by reference, and binding writes into its items: their position, and their
     * visibility through setImVisible.
     */
    public HomeGroupListAdapter(Context context, List<GroupInfoData> data, OnGroupClickListener listener, View.OnClickListener listenerNewGroup, String myId) {
        this.context = context;
        this.data = data;
        this.listener = listener;
        this.listenerNewGroup = listenerNewGroup;
        this.myId = myId;
        eventBus = EventBus.getDefault();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView;

        // getItemViewType only returns NORMAL or FOOTER, so the default branch just gives the
        // normal row layout as a fallback.
        switch (viewType) {
            case VIEW_TYPES.NORMAL:
                rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_group_selector_menu, parent, false);
                break;
            case VIEW_TYPES.FOOTER:
                rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_footer_group_selector_menu, parent, false);
                break;
            default:
                rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_group_selector_menu, parent, false);
                break;
        }

        return new ViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final GroupInfoData item = data.get(position);
        if(item != null) {
            // Each bind stores the item's current adapter index on the item itself.
            item.setPosition(position);

            if (item.isFooter()) {
                ((ViewHolder) holder).bind(data.get(position), listenerNewGroup);
            } else {
                ((ViewHolder) holder).name.setText(item.getName());
                // Only a count of exactly 1 takes the singular label; 0 and 2 or more take the
                // plural one.
                if (item.getMembers() == 1) {
                    ((ViewHolder) holder).numberMembers.setText(item.getMembers() + " " + context.getString(R.string.toolbar_selector_one_member));
                } else {
                    ((ViewHolder) holder).numberMembers.setText(item.getMembers() + " " + context.getString(R.string.toolbar_selector_members));
                }

                if (item.isPublicGroup()) {
                    Picasso.with(context).load(R.drawable.icon_group_public).into(((ViewHolder) holder).image);
                } else {
                    Picasso.with(context).load(R.drawable.icon_group).into(((ViewHolder) holder).image);
                }

                // When a user list exists but has no entry for myId, or is empty, the group counts
                // as visible. The item's own flag is read only when the list is null.
                boolean imVisible = true;
                if(item.getUsers() != null) {
                    for (UserData u : item.getUsers()) {
                        if (u.getId().equals(myId)) {
                            imVisible = u.isVisible();
                            break;
                        }
                    }
                }else{
                    imVisible = item.isImVisible();
                }

                if (imVisible) {
                    Picasso.with(context).load(R.drawable.icon_show_position_white).into(((ViewHolder) holder).visibility);
                } else {
                    Picasso.with(context).load(R.drawable.icon_hide_position_white).into(((ViewHolder) holder).visibility);
                }

                ((ViewHolder) holder).visibility.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The state is read again at click time rather than taken from bind, so it
                        // reflects earlier clicks and any reverts made by failed requests.
                        boolean imVisible = true;
                        if(item.getUsers() != null && !item.getUsers().isEmpty()) {
                            for (UserData u : item.getUsers()) {
                                if (u.getId().equals(myId)) {
                                    imVisible = u.isVisible();
                                    break;
                                }
                            }
                        }else{
                            imVisible = item.isImVisible();
                        }

                        // Inverts the current state: a visible user becomes hidden and the other
                        // way round.
                        if (imVisible) {
                            imVisible = false;
                        } else {
                            imVisible = true;
                        }

                        if (imVisible) {
                            Picasso.with(context).load(R.drawable.icon_show_position_white).into(((ViewHolder) holder).visibility);
                        } else {
                            Picasso.with(context).load(R.drawable.icon_hide_position_white).into(((ViewHolder) holder).visibility);
                        }

                        // The model is changed before the request, so a rebind during the call
                        // already shows the new state.
                        setImVisible(item, imVisible);

                        // The icon and the event change before the server call, and both go back
                        // if the request fails.
                        eventBus.post(new UpdateVisibilityMySelf(imVisible, item.getId()));

                        SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(context);
                        String token = sharedPreferencesManager.readPreference("shared_preferences_token", "");
                        GroupsService service = ServicesFactory.getInstance().getGroupsService();
                        Call<Void> response = service.setVisible(new SetVisibleGroupRequest(token, item.getId(), imVisible));
                        // The value sent is captured as final so the callback can revert to its
                        // opposite.
                        final boolean sentVisible = imVisible;
                        response.enqueue(new Callback<Void>() {
                            @Override
                            public void onResponse(Call<Void> call, Response<Void> response) {
                                if (response.isSuccessful()) {
                                    Log.d("VISIBLE", "Success");
                                } else {
                                    // A non-2xx answer takes the same revert path as a network
                                    // error, with a null throwable.
                                    onFailure(call, null);
                                }
                            }

                            @Override
                            public void onFailure(Call<Void> call, Throwable t) {
                                Log.d("VISIBLE", "FAilure");
                                // Writes back the previous value; notifyDataSetChanged then
                                // rebinds every row, so the eye icon is redrawn from the model.
                                setImVisible(item, !sentVisible);
                                notifyDataSetChanged();
                                eventBus.post(new UpdateVisibilityMySelf(!sentVisible, item.getId()));
                            }
                        });
                    }
                });

                ((ViewHolder) holder).bind(data.get(position), listener);
            }
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Writes the item's flag when there is no user list, otherwise the entry of this user.
     */
    private void setImVisible(GroupInfoData item, boolean visible) {
        // Matches how the click handler reads the state: a null or empty list stores the flag on
        // the item. Otherwise the loop does not break, so every entry whose id equals myId is
        // updated.
        if (item.getUsers() == null || item.getUsers().isEmpty()) {
            item.setImVisible(visible);
        } else {
            for (UserData u : item.getUsers()) {
                if (u.getId().equals(myId)) {
                    u.setVisible(visible);
                }
            }
        }
    }

    /**
     * The constants 1 and 2 are the view-type values passed between getItemViewType and
     * onCreateViewHolder.
     */
    private class VIEW_TYPES {
        public static final int NORMAL = 1;
        public static final int FOOTER = 2;
    }

    /**
     * One holder class serves both layouts. Footer rows only go through bind, so only view is used
     * for them.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView numberMembers;
        public ImageView image;
        public ImageView visibility;
        public RelativeLayout layout;
        private View view;


        public ViewHolder(View v) {
            super(v);
            view = v;
            name = (TextView) v.findViewById(R.id.group_selector_name);
            numberMembers = (TextView) v.findViewById(R.id.group_selector_number_members);
            image = (ImageView) v.findViewById(R.id.group_selector_image);
            visibility = (ImageView) v.findViewById(R.id.group_selector_visibility_button);
            layout = (RelativeLayout) v.findViewById(R.id.group_selector_layout);
        }

        /**
         * Group rows pass their bound item to OnGroupClickListener when the whole row is tapped.
         */
        public void bind(final GroupInfoData item, final OnGroupClickListener listener) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item);
                }
            });
        }

        /**
         * Footer rows forward the tapped view to the plain click listener; the item is not passed
         * on.
         */
        public void bind(final GroupInfoData item, final View.OnClickListener listener) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(v);
                }
            });
        }
    }
}
