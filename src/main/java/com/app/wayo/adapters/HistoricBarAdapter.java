/*
 * Draws a day as a horizontal bar of 1440 rows, one per minute counted from midnight of the
 * supplied calendar. Each row shows exactly one marker. A row gets a position marker when a stored
 * timestamp lies within a minute of it. Otherwise row 0 gets a start marker, row 1439 an end
 * marker, every tenth minute a larger tick, and all other rows the default tick.
 */
package com.app.wayo.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.wayo.R;

import java.util.Calendar;
import java.util.List;

public class HistoricBarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<Long> data;
    private Calendar calendar;

    public HistoricBarAdapter(Context context, List<Long> positionHistoric, Calendar itemTransform) {
        this.context = context;
        this.data = positionHistoric;
        this.calendar = itemTransform;
        // Sets the caller's Calendar to midnight in place, because the adapter keeps that same
        // object. The millisecond field is not cleared.
        itemTransform.set(Calendar.HOUR_OF_DAY,0);
        itemTransform.set(Calendar.MINUTE,0);
        itemTransform.set(Calendar.SECOND,0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_page, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        ((ViewHolder)holder).valueDefault.setVisibility(View.GONE);
        ((ViewHolder)holder).valueBig.setVisibility(View.GONE);
        ((ViewHolder)holder).valueStart.setVisibility(View.GONE);
        ((ViewHolder)holder).valueEnd.setVisibility(View.GONE);
        ((ViewHolder)holder).valuePosition.setVisibility(View.GONE);

        // One item per minute of the selected day
        long currentTime = calendar.getTimeInMillis()+(60000*i);
        boolean isPosition = false;
        try {
            for (Long time : data) {
                // The window is inclusive on both sides. A fix at 10:00:45 marks rows 10:00 and
                // 10:01, and one at exactly 10:00:00 marks 09:59, 10:00 and 10:01.
                if(currentTime >= (time-60000) && currentTime <= (time+60000)){
                    isPosition = true;
                    break;
                }
            }
        } catch (Exception e) {
            // A null entry fails on unboxing before any match is found, since a match breaks the
            // loop. The exception is printed and the row is drawn without a position marker.
            e.printStackTrace();
        }

        // The order gives the position marker priority, so row 0 with a fix shows the position
        // marker instead of the start marker. Row 0 also meets i%10, but the start check comes
        // first.
        if(isPosition){
            ((ViewHolder)holder).valuePosition.setVisibility(View.VISIBLE);
        } else if(i==0){
            ((ViewHolder)holder).valueStart.setVisibility(View.VISIBLE);
        } else if(i==1439){
            ((ViewHolder)holder).valueEnd.setVisibility(View.VISIBLE);
        } else if (i%10 == 0) {
            ((ViewHolder)holder).valueBig.setVisibility(View.VISIBLE);
        } else{
            ((ViewHolder)holder).valueDefault.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // A fixed 24 times 60 rows. Row 1439 is the last minute and carries the end marker.
        return 24*60;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView valueStart;
        public ImageView valueEnd;
        public ImageView valueDefault;
        public RelativeLayout valueBig;
        public ImageView valuePosition;
        private View view;

        public ViewHolder(View v) {
            super(v);
            view = v;
            valueStart = (ImageView) v.findViewById(R.id.valueStart);
            valueEnd = (ImageView) v.findViewById(R.id.valueEnd);
            valueDefault = (ImageView) v.findViewById(R.id.valueDefault);
            valueBig = (RelativeLayout) v.findViewById(R.id.valueBig);
            valuePosition = (ImageView) v.findViewById(R.id.valuePosition);
        }
    }
}
