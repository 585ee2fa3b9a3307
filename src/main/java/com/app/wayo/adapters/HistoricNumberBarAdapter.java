/*
 * Supplies a fixed time scale of 145 rows: one label every ten minutes of a day from 00:00 to
 * 23:50, plus a closing 23:59 row. Every row is widened to a multiple of the history line
 * drawable's width so the labels line up with that drawable.
 */
package com.app.wayo.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.wayo.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class HistoricNumberBarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;

    public HistoricNumberBarAdapter(Context context) {
        this.context = context;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_number, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Drawable targetDrawable = context.getResources().getDrawable(R.drawable.history_line);

        if (targetDrawable != null) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) ((ViewHolder) holder).view.getLayoutParams();
            // Each row is ten drawable widths wide; a drawable 4 px wide gives a 40 px row.
            params.width = ((int) targetDrawable.getIntrinsicWidth()) * 10;
            ((ViewHolder) holder).view.setLayoutParams(params);

        }


        // Position 144 is the last row, since getItemCount is 145. 144 × 10 = 1440 minutes would
        // format as 00:00 of the next day, so this row is labelled 23:59 by hand.
        if (position == 144) {
            ((ViewHolder) holder).valueText.setText("23:59");
        } else {
            // The offset is in minutes from today's midnight; position 15 gives 150 minutes, which
            // is formatted as 02:30.
            int time = position * 10;

            Calendar c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.add(Calendar.MINUTE, time);

            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");

            ((ViewHolder) holder).valueText.setText(formatter.format(c.getTime()));
        }
    }

    @Override
    public int getItemCount() {
        // 144 ten-minute steps cover 00:00 to 23:50, and one more row holds the 23:59 end label.
        return 145;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private View view;
        public TextView valueText;

        public ViewHolder(View v) {
            super(v);
            view = v;
            valueText = (TextView) v.findViewById(R.id.valueText);

        }
    }

}
