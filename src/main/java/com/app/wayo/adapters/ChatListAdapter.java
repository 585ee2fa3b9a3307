/*
 * Renders a chat as rows of three kinds, chosen by the message's user id: 0 is a date header, -1
 * is a message from the current user, and any other id is a message from someone else.
 * getItemViewType maps each id to a view type, and onCreateViewHolder inflates the matching layout
 * and holder. onBindViewHolder casts the holder on the same id test to fill in text and time. The
 * list is held by reference and can be replaced wholesale or edited one item at a time, each
 * change followed by the matching RecyclerView notification.
 */
package com.app.wayo.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.wayo.R;
import com.app.wayo.entities.ChatMessage;

import java.util.ArrayList;
import java.util.Calendar;

public class ChatListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<ChatMessage> data;

    public ChatListAdapter(Context context, ArrayList<ChatMessage> data){
        this.context = context;
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for a view type outside the three constants, but getItemViewType produces
        // only those three.
        RecyclerView.ViewHolder vh = null;
        View view = null;
        switch (viewType) {
            case VIEW_TYPES.TIME:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_date_layout, parent, false);
                vh = new ViewHolderTime(view);
                break;
            case VIEW_TYPES.OWN:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_message_own, parent, false);
                vh = new ViewHolderOwnMessage(view);
                break;
            case VIEW_TYPES.OTHERS:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_message_others, parent, false);
                vh = new ViewHolderOthersMessage(view);
                break;
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        ChatMessage chatMessage = data.get(i);
        // Each cast holds only while this test matches getItemViewType. The hour uses a 24-hour
        // clock and the minute is zero-padded, so 14:05 shows as "14:05".
        if(chatMessage.getUserId()== 0){
            ((ViewHolderTime)holder).time.setText("HOY");
        } else if (chatMessage.getUserId() == -1){
            ((ViewHolderOwnMessage)holder).time.setText(String.format("%d:%02d", chatMessage.getTime().get(Calendar.HOUR_OF_DAY), chatMessage.getTime().get(Calendar.MINUTE)));
            ((ViewHolderOwnMessage)holder).text.setText(chatMessage.getText());
        } else {
            ((ViewHolderOthersMessage)holder).time.setText(String.format("%d:%02d", chatMessage.getTime().get(Calendar.HOUR_OF_DAY), chatMessage.getTime().get(Calendar.MINUTE)));
            ((ViewHolderOthersMessage)holder).text.setText(chatMessage.getText());
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Checks -1 before 0: user id -1 gives OWN (1), 0 gives TIME (3), and an id such as 42
        // gives OTHERS (2).
        return data.get(position).getUserId() == -1 ? VIEW_TYPES.OWN : (data.get(position).getUserId()==0 ? VIEW_TYPES.TIME : VIEW_TYPES.OTHERS);
    }

    public ChatMessage getItem(int position){
        return data.get(position);
    }

    public void updateList(ArrayList<ChatMessage> data){
        // The list is kept by reference, so later addItem and removeItem calls change the caller's
        // list too.
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * The index must lie between 0 and the current size, or ArrayList throws
     * IndexOutOfBoundsException before any notification is sent.
     */
    public void addItem(int position, ChatMessage data){
        this.data.add(position, data);
        notifyItemInserted(position);
    }

    public void removeItem(int position){
        // Removes by index through the int overload, so position must be 0 to size minus 1.
        data.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * The values serve only as RecyclerView view type ids and must stay distinct from each other.
     */
    private class VIEW_TYPES {
        public static final int TIME = 3;
        public static final int OWN = 1;
        public static final int OTHERS = 2;
    }


    /**
     * Holder for the current user's message layout. The ids it looks up must exist in
     * chat_message_own, or the fields end up null.
     */
    class ViewHolderOwnMessage extends RecyclerView.ViewHolder {
        public TextView text;
        public TextView time;
        public ImageView image;
        private View view;

        public ViewHolderOwnMessage(View v) {
            super(v);
            view = v;
            text = (TextView) v.findViewById(R.id.chat_message_own_text);
            time = (TextView) v.findViewById(R.id.chat_message_own_time);
            image = (ImageView) v.findViewById(R.id.chat_message_own_image);
        }
    }

    class ViewHolderOthersMessage extends RecyclerView.ViewHolder {
        public TextView text;
        public TextView time;
        public ImageView image;
        private View view;


        public ViewHolderOthersMessage(View v) {
            super(v);
            view = v;
            text = (TextView) v.findViewById(R.id.chat_message_others_text);
            time = (TextView) v.findViewById(R.id.chat_message_others_time);
            image = (ImageView) v.findViewById(R.id.chat_message_others_image);
        }
    }

    class ViewHolderTime extends RecyclerView.ViewHolder {
        public TextView time;

        public ViewHolderTime(View v) {
            super(v);
            time = (TextView) v.findViewById(R.id.chat_date_layout_text);
        }
    }

}
