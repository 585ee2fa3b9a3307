package com.app.wayo.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.wayo.R;
import com.app.wayo.entities.Place;

import java.util.ArrayList;

/**
 * The places of a group, one row each with its name and address. A tap on a row hands its place
 * to the listener. A null list shows no rows.
 */
public class PlacesAdapter extends RecyclerView.Adapter<PlacesAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<Place> mPlaces;
    private PlacesAdapterListener mListener;

    public PlacesAdapter(Context context, ArrayList<Place> places) {
        this.mContext = context;
        this.mPlaces = places;
    }

    public void setOnPlacesClickListener(PlacesAdapterListener listener) {
        this.mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.row_place, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Place place = mPlaces.get(position);

        holder.place = place;
        holder.name.setText(place.getName());
        holder.address.setText(place.getAddress());
    }

    @Override
    public int getItemCount() {
        return mPlaces == null ? 0 : mPlaces.size();
    }

    public interface PlacesAdapterListener {
        void onPlaceSelected(Place place);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView address;
        Place place;

        ViewHolder(View v) {
            super(v);
            name = (TextView) v.findViewById(R.id.row_place_name);
            address = (TextView) v.findViewById(R.id.row_place_address);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no listener, a row click does nothing.
                    if (mListener != null) {
                        mListener.onPlaceSelected(place);
                    }
                }
            });
        }
    }
}
