/*
 * Lists sensor readings as title and value rows, with alternate rows tinted. A sensor titled
 * exactly "Empty" acts as a placeholder: getItemViewType gives it the empty layout and
 * onBindViewHolder leaves it unfilled. swapData replaces the whole list and refreshes.
 */
package com.app.wayo.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.wayo.R;
import com.app.wayo.entities.Sensor;
import com.app.wayo.listeners.OnMapItemClickListener;

import java.util.ArrayList;

public class SensorsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<Sensor> data;
    private final OnMapItemClickListener listener;


    @Override
    public int getItemViewType(int position) {
        // The check is a case-sensitive equals on the title, so "empty" or "Empty " would show as
        // a normal row.
        return (this.data.get(position).getTitle().equals("Empty")) ? VIEW_TYPES.EMPTY : VIEW_TYPES.ROW;
    }

    public SensorsListAdapter(Context context, ArrayList<Sensor> data, OnMapItemClickListener listener) {
        this.context = context;
        this.data = data;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case VIEW_TYPES.ROW:
                holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_sensors, parent, false));
                break;
            case VIEW_TYPES.EMPTY:
                holder = new ViewHolderEmpty(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_sensors_empty, parent, false));
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Sensor sensor = this.data.get(position);
        // Placeholder rows are skipped here because their holder is a ViewHolderEmpty with no text
        // fields.
        if (!sensor.getTitle().equals("Empty")) {
            ((ViewHolder) holder).title.setText(sensor.getTitle());
            ((ViewHolder) holder).value.setText(sensor.getValue());
            // Rows at even positions (0, 2, 4 and so on) get the tinted background. Other
            // positions are reset to transparent so recycled views do not keep the tint.
            if (position % 2 == 0) {
                ((ViewHolder) holder).content.setBackgroundColor(Color.parseColor("#D6CEE6"));
            } else {
                ((ViewHolder) holder).content.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    @Override
    public int getItemCount() {
        return this.data.size();
    }

    /**
     * The caller's list is kept as is, so later changes to it appear on the next refresh.
     */
    public void swapData(ArrayList<Sensor> sensorItems) {
        this.data = sensorItems;
        this.notifyDataSetChanged();
    }

    class ViewHolderEmpty extends RecyclerView.ViewHolder {
        public View view;

        public ViewHolderEmpty(View v) {
            super(v);
            this.view = v;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private View view;
        public TextView title, value;
        public RelativeLayout content;

        public ViewHolder(View v) {
            super(v);
            this.view = v;
            this.title = (TextView) v.findViewById(R.id.sensor_title);
            this.value = (TextView) v.findViewById(R.id.sensor_value);
            this.content = (RelativeLayout) v.findViewById(R.id.sensor_layout);
        }

    }

    /**
     * Each id returned by getItemViewType needs a case in onCreateViewHolder, which otherwise
     * returns a null holder.
     */
    private class VIEW_TYPES {
        public static final int ROW = 1;
        public static final int EMPTY = 2;
    }
}
