/*
 * Shows timer avatars in a RecyclerView, with one of four layouts picked by each item's
 * TIMER_TYPE. getItemViewType maps the type to a VIEW_TYPES code, and onCreateViewHolder inflates
 * the matching layout and holder. onBindViewHolder casts the holder back by the same type, gives
 * timer items their TextView and an id, starts their timers and loads avatars with Picasso. Items
 * can later be removed by id or by type, which also stops their timers.
 */
package com.app.wayo.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.wayo.R;
import com.app.wayo.entities.timerAvatars.FollowAvatar;
import com.app.wayo.entities.timerAvatars.SosReceiveAvatar;
import com.app.wayo.entities.timerAvatars.TimerAvatar;
import com.app.wayo.entities.timerAvatars.TimerAvatar.TIMER_TYPE;
import com.app.wayo.utils.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.Iterator;
import java.util.List;

public class TimerAvatarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used only as Picasso's context when loading avatars.
     */
    private Context context;
    /**
     * The caller's list itself, not a copy, so addItem and removeItem change the list the caller
     * holds.
     */
    private List<TimerAvatar> data;
    /**
     * Next id for SOS_RECEIVE items. It rises by one on every bind of such an item, so rebinding
     * the same item gives it a new id.
     */
    private int currentId = 0;

    /**
     * Adapter view-type codes, one for each TIMER_TYPE handled below.
     */
    private class VIEW_TYPES {

        public static final int SOS_SEND = 1;
        public static final int SOS_RECEIVE = 2;
        public static final int SHARE_URL = 3;
        public static final int FOLLOW = 4;

    }

    @Override
    public int getItemViewType(int position) {
        // Any other type falls through to -1. onCreateViewHolder has no case for -1, so it returns
        // a null holder.
        switch (data.get(position).getType()) {
            case SOS_SEND:
                return VIEW_TYPES.SOS_SEND;
            case SOS_RECEIVE:
                return VIEW_TYPES.SOS_RECEIVE;
            case SHARE_URL:
                return VIEW_TYPES.SHARE_URL;
            case FOLLOW:
                return VIEW_TYPES.FOLLOW;
        }
        return -1;
    }

    public TimerAvatarAdapter(Context context, List<TimerAvatar> data) {
        this.context = context;
        this.data = data;
    }

    class ViewHolderSosSend extends ViewHolderGeneric {
        public TextView timerText;

        public ViewHolderSosSend (View v) {
            super(v);
            timerText = (TextView)v.findViewById(R.id.timer_text);
        }
    }

    class ViewHolderShareUrl extends ViewHolderGeneric {
        public TextView timerText;

        public ViewHolderShareUrl (View v) {
            super(v);
            timerText = (TextView)v.findViewById(R.id.timer_text);
        }
    }

    class ViewHolderSosReceive extends ViewHolderGeneric {
        public TextView timerText;
        public ImageView avatarImage;

        public ViewHolderSosReceive (View v) {
            super(v);
            timerText = (TextView)v.findViewById(R.id.timer_text);
            avatarImage = (ImageView)v.findViewById(R.id.avatar_image);
        }
    }

    class ViewHolderFollow extends ViewHolderGeneric {

        public TextView timerText;
        public ImageView avatarImage;

        public ViewHolderFollow(View v) {
            super(v);
            timerText = (TextView) v.findViewById(R.id.timer_text);
            avatarImage = (ImageView) v.findViewById(R.id.avatar_image);
        }
    }

    /**
     * Base of all four holders. onBindViewHolder casts every holder to it to attach the click
     * listener, so each layout needs a RelativeLayout with id content.
     */
    class ViewHolderGeneric extends RecyclerView.ViewHolder {

        public RelativeLayout content;

        public ViewHolderGeneric(View v) {
            super(v);
            content = (RelativeLayout)v.findViewById(R.id.content);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;

        // viewType comes from getItemViewType, so the holder built here must match the cast
        // onBindViewHolder applies for the same TIMER_TYPE.
        switch (viewType) {
            case VIEW_TYPES.SOS_SEND:
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.timer_sos_send_avatar_layout, parent, false);
                vh = new ViewHolderSosSend(v);
                break;
            case VIEW_TYPES.SOS_RECEIVE:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.timer_sos_receive_avatar_layout, parent, false);
                vh = new ViewHolderSosReceive(v);
                break;
            case VIEW_TYPES.SHARE_URL:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.timer_share_url_avatar_layout, parent, false);
                vh = new ViewHolderShareUrl(v);
                break;
            case VIEW_TYPES.FOLLOW:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.timer_follow_avatar_layout, parent, false);
                vh = new ViewHolderFollow(v);
                break;
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Final so the click listener below can capture it.
        final TimerAvatar item = data.get(position);

        //Putting the views to the timer
        if (item.getType() == TIMER_TYPE.SOS_SEND) {
            item.setTimerText(((ViewHolderSosSend)holder).timerText);
            item.setId(-1);
            item.startTime();
        } else if (item.getType() == TIMER_TYPE.SOS_RECEIVE) {
            // An empty or null URL loads the bundled default avatar instead. fit() scales the
            // image to the ImageView's bounds.
            if (!StringUtils.isEmptyOrNull(((SosReceiveAvatar) item).getUrlAvatar())){
                Picasso.with(context).load(((SosReceiveAvatar)item).getUrlAvatar()).fit().into(((ViewHolderSosReceive)holder).avatarImage);
            } else {
                Picasso.with(context).load(R.drawable.avatar_default).fit().into(((ViewHolderSosReceive)holder).avatarImage);
            }
            item.setTimerText(((ViewHolderSosReceive)holder).timerText);
            item.setId(currentId);
            currentId++;
            item.startTime();
        } else if (item.getType() == TIMER_TYPE.FOLLOW){
            if (!StringUtils.isEmptyOrNull(((FollowAvatar) item).getUrlAvatar())){
                Picasso.with(context).load(((FollowAvatar)item).getUrlAvatar()).fit().into(((ViewHolderFollow)holder).avatarImage);
            } else {
                Picasso.with(context).load(R.drawable.avatar_default).fit().into(((ViewHolderFollow) holder).avatarImage);
            }
        } else if (item.getType() == TIMER_TYPE.SHARE_URL) {
            item.setTimerText(((ViewHolderShareUrl)holder).timerText);
            item.startTime();
            item.setId(-1);
        }

        //On click listener
        ((ViewHolderGeneric)holder).content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.onClick();
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public TimerAvatar getItem(int position) {
        return data.get(position);
    }

    public void addItem(TimerAvatar data) {
        this.data.add(data);
        notifyDataSetChanged();
    }

    public void removeItem(int id) {
        // Scans the whole list and removes every item with this id, not just the first.
        // iterator.remove() keeps the loop from throwing ConcurrentModificationException.
        Iterator<TimerAvatar> iterator = data.iterator();
        while (iterator.hasNext()) {
            TimerAvatar item = iterator.next();
            if (item.getId() == id) {
                iterator.remove();
                item.stopTimer();
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Matches on type instead of id. For example, removeItem(TIMER_TYPE.FOLLOW) drops every follow
     * avatar.
     */
    public void removeItem(TIMER_TYPE type) {
        Iterator<TimerAvatar> iterator = data.iterator();
        while (iterator.hasNext()) {
            TimerAvatar item = iterator.next();
            if (item.getType() == type) {
                iterator.remove();
                item.stopTimer();
                notifyDataSetChanged();
            }
        }
    }

    public void sortData() {
    }

    /**
     * Returns the live list, so changes made through it bypass notifyDataSetChanged.
     */
    public List<TimerAvatar> getData() {
        return data;
    }
}
