/*
 * Turns horizontal scrolling of a time pager into a minute of the day, then moves a map marker to
 * the recorded position nearest that minute. Each onScrolled call copies the scroll onto a second
 * pager and adds dx to a running offset. It turns that offset into an hour and minute and stamps
 * them on the date Calendar. It then looks through the parallel position and time lists for an
 * entry within one minute and writes the chosen time as HH:mm into a label.
 */
package com.app.wayo.listeners;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.TextView;

import com.app.wayo.activities.HomeActivity;
import com.app.wayo.entities.httpResponse.positions.HistoricalPosition;
import com.app.wayo.utils.Utils;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * Selector for Historic View
 */
public class HistoricListener extends RecyclerView.OnScrollListener{

    Context context;
    RecyclerView detailHistoricTimePager;
    RecyclerView numberHistoricTimePager;
    /**
     * A whole day in pixels: 1440 minutes at 9 dp each.
     */
    int fullScroll;
    /**
     * Sum of every dx received so far, and the only record of where the pager stands.
     */
    int overallXScroll;
    Calendar seekBarDate = Calendar.getInstance();
    List<HistoricalPosition> positionsHistoric;
    List<Long> positionsHistoricTimes;
    Marker historicMarker;
    final SimpleDateFormat format;
    Calendar historicTimeSelected;
    TextView detailHistoricRangeCurrentValue;

    public HistoricListener(Context context, RecyclerView detailHistoricTimePager, RecyclerView numberHistoricTimePager,
                            Calendar date, List<HistoricalPosition> positionsHistoric, List<Long> positionsHistoricTimes,
                            TextView detailHistoricRangeCurrentValue) {
        super();
        this.context = context;
        this.detailHistoricTimePager=detailHistoricTimePager;
        this.numberHistoricTimePager=numberHistoricTimePager;
        // Keeps the caller's Calendar object itself, so every scroll changes the hour and minute
        // of that same object.
        this.seekBarDate=date;
        this.positionsHistoric=positionsHistoric;
        this.positionsHistoricTimes=positionsHistoricTimes;
        this.historicTimeSelected = Calendar.getInstance();
        this.detailHistoricRangeCurrentValue=detailHistoricRangeCurrentValue;
        format = new SimpleDateFormat("HH:mm");
        this.overallXScroll = 0;
        this.fullScroll = Utils.dpToPx(context, 9.0)*1440;
    }

    /**
     * The offset is rebuilt only from summed dx, so call this when the pager goes back to its
     * start, or the computed minute will be wrong.
     */
    public void resetOverallXScroll() {
        this.overallXScroll = 0;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Keeps the second pager moving in step with the one this listener is attached to.
        numberHistoricTimePager.scrollBy(dx, dy);
        this.overallXScroll = this.overallXScroll + dx;
        Log.d("SCROLL", "Scroll: "+this.overallXScroll);

        // Minute of the day pointed by the scroll
        int position = (int) (overallXScroll*1.5)/Utils.dpToPx(context, 9.0);

        // The cast runs before the division, so with 9 dp = 27 px an offset of 1080 gives
        // (int)1620 / 27 = 60, which is 01:00. Exactly 1440 would be hour 24, so it is pulled back
        // to 23:59.
        if (position == 1440) {
            position = position - 1;
        }

        position = Math.round(position);

        // For example, position 95 splits into hour 1 and minute 35.
        int idHourChosen = position / 60;
        int idMinuteChosen = position % 60;

        //La fecha del SeekBar
        seekBarDate.set(Calendar.HOUR_OF_DAY, idHourChosen);
        seekBarDate.set(Calendar.MINUTE, idMinuteChosen);

        // Time in ms of the chosen minute on the date, compared below against the recorded times.
        long timeText = seekBarDate.getTime().getTime();
        long smallest=Long.MAX_VALUE;
        long current;
        boolean finded = false;
        int currentSelected = 0;

        //Buscamos la posicion mas cercana
        for(int i=0;i<positionsHistoric.size(); i++){
            // Times are read by the same index as positions, so both lists must be in the same
            // order and the time list at least as long.
            current = positionsHistoricTimes.get(i);
            if (smallest > Math.abs(current-timeText)) {
                smallest=Math.abs(current-timeText);
                // The first entry closer than 60 000 ms is chosen and ends the search. If none is
                // that close, finded stays false and the marker stays where it was.
                if(smallest < 1000 * 60) { //resta minimo menos de 60sg
                    currentSelected = i;
                    finded = true;
                    break;
                }
            } else if (finded) {
                break;
            }
        }

        if(finded){
            try {
                // Any exception from moving the marker is only printed, so the label below is
                // still updated.
                HomeActivity.setPositionMarker(historicMarker, new LatLng(positionsHistoric.get(currentSelected).getLatitude(),positionsHistoric.get(currentSelected).getLongitude()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Only hour and minute are set on this separate Calendar; its date part keeps whatever it
        // held.
        historicTimeSelected.set(Calendar.HOUR_OF_DAY, idHourChosen);
        historicTimeSelected.set(Calendar.MINUTE, idMinuteChosen);

        detailHistoricRangeCurrentValue.setText(format.format(historicTimeSelected.getTime()));
    }

    public void setDetailHistoricTimePager(RecyclerView detailHistoricTimePager) {
        this.detailHistoricTimePager = detailHistoricTimePager;
    }

    public void setNumberHistoricTimePager(RecyclerView numberHistoricTimePager) {
        this.numberHistoricTimePager = numberHistoricTimePager;
    }

    public void setSeekBarDate(Calendar seekBarDate) {
        this.seekBarDate = seekBarDate;
    }

    public void setPositionsHistoric(List<HistoricalPosition> positionsHistoric) {
        this.positionsHistoric = positionsHistoric;
    }

    public void setPositionsHistoricTimes(List<Long> positionsHistoricTimes) {
        this.positionsHistoricTimes = positionsHistoricTimes;
    }

    public void setHistoricMarker(Marker historicMarker) {
        this.historicMarker = historicMarker;
    }

    public void setHistoricTimeSelected(Calendar historicTimeSelected) {
        this.historicTimeSelected = historicTimeSelected;
    }

    public void setDetailHistoricRangeCurrentValue(TextView detailHistoricRangeCurrentValue) {
        this.detailHistoricRangeCurrentValue = detailHistoricRangeCurrentValue;
    }

    /**
     * Replaces the running offset; later dx values are added to this value.
     */
    public void setOverallXScroll(int overallXScroll) {
        this.overallXScroll = overallXScroll;
    }
}
