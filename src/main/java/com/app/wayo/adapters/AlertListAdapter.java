/*
 * Shows places that carry geofence alerts, each row with an enter switch and an exit switch. The
 * constructor replaces the place list with the result of PlacesUtils.matchAlertWithPlace, and
 * every bound place must then return a non-null Alert. Binding fills the row with its switch
 * listeners detached, then bindPlace stores the place on the holder and reattaches one shared
 * listener. A toggle updates the place's Alert and sends both switch states, with the stored
 * token, to PlacesService, whose reply is only logged. A row tap passes the place to the optional
 * callback.
 */
package com.app.wayo.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.app.wayo.R;
import com.app.wayo.entities.Alert;
import com.app.wayo.entities.Place;
import com.app.wayo.entities.httpRequest.places.AlertRequest;
import com.app.wayo.entities.httpResponse.users.UserData;
import com.app.wayo.services.PlacesService;
import com.app.wayo.services.ServicesFactory;
import com.app.wayo.utils.PlacesUtils;
import com.app.wayo.utils.SharedPreferencesManager;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AlertListAdapter extends RecyclerView.Adapter<AlertListAdapter.ViewHolder> {

    private Context context;
    private ArrayList<Place> mPlaces;
    private ArrayList<Alert> mAlerts;
    private OnItemClickListener mCallback;
    private final UserData mUserData;
    private PlacesService mPlacesService;
    private SharedPreferencesManager mSharedPreferencesManager;

    public AlertListAdapter(Context context, ArrayList<Place> places, ArrayList<Alert> alerts, UserData user, OnItemClickListener listener){
        this.context = context;
        this.mAlerts = alerts;
        this.mPlaces = places;
        this.mCallback = listener;
        this.mUserData = user;
        // The list passed in is replaced by the matched result, so getItemCount and
        // onBindViewHolder index that result, not the caller's list.
        this.mPlaces = PlacesUtils.matchAlertWithPlace(mPlaces, mAlerts);

        this.mPlacesService = ServicesFactory.getInstance().getPlacesService();
        this.mSharedPreferencesManager = new SharedPreferencesManager(context);
    }

    @Override
    public AlertListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_map_detail_bottom_sheet_list_alert,
                parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder , int position) {
        Place place = mPlaces.get(position);
        Alert alert = place.getAlert();
        place.setAlert(alert);

        holder.name.setText(place.getName());
        holder.address1.setText(place.getAddress());
        // Listeners are removed before setChecked so that restoring a recycled row's switches does
        // not fire onCheckedChanged and send a request. bindPlace puts them back afterwards.
        holder.enter.setOnCheckedChangeListener(null);
        holder.exit.setOnCheckedChangeListener(null);
        holder.enter.setChecked(alert.isEnter());
        holder.exit.setChecked(alert.isExit());

        holder.bindPlace(place);
    }

    @Override
    public int getItemCount() {
        return mPlaces.size();
    }

    public interface OnItemClickListener {
        void onPlaceAlertItemClickListener(Place place);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView address1;
        SwitchCompat enter;
        SwitchCompat exit;
        /**
         * The row's current place, reassigned on each bind. Both the row click and the switch
         * listener read it, so after recycling they act on the newly bound place.
         */
        Place place;

        public ViewHolder(View v) {
            super(v);
            name = (TextView) v.findViewById(R.id.map_detail_bottom_sheet_list_alert_name);
            address1 = (TextView) v.findViewById(R.id.map_detail_bottom_sheet_list_alert_address1);
            enter = (SwitchCompat) v.findViewById(R.id.map_detail_bottom_sheet_list_alert_enter);
            exit = (SwitchCompat) v.findViewById(R.id.map_detail_bottom_sheet_list_alert_exit);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mCallback!=null){
                        mCallback.onPlaceAlertItemClickListener(place);
                    }
                }
            });
        }

        void bindPlace(Place place){
            this.place = place;
            // The alert is added to the shared UserData on every bind, including each time the
            // same row is bound again.
            mUserData.addAlert(place.getAlert());
            enter.setOnCheckedChangeListener(onCheckedChangeListener);
            exit.setOnCheckedChangeListener(onCheckedChangeListener);
        }

        /**
         * One listener serves both switches and tells them apart by view id. The request carries
         * both switches' current states, not only the changed one: turning on enter while exit is
         * already on sends enter true and exit true.
         */
        CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                int id = compoundButton.getId();
                switch (id){
                    case R.id.map_detail_bottom_sheet_list_alert_enter:
                        place.getAlert().setEnter(checked);
                        break;
                    case R.id.map_detail_bottom_sheet_list_alert_exit:
                        place.getAlert().setExit(checked);
                        break;
                }
                // The token is read on each toggle and is an empty string when none was ever
                // stored.
                String token = mSharedPreferencesManager.readPreference("shared_preferences_token", "");
                mPlacesService.setAlert(new AlertRequest(token, place.getId(), mUserData.getId(), enter.isChecked(), exit.isChecked())).enqueue(new Callback<Void>() {
                    // The local Alert was already changed above, and neither the success, error
                    // nor failure branch alters it.
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        if (response.isSuccessful()) {
                            Log.d("GEOFENCE", "SET ALERT OK!!!");
                        } else {
                            Log.d("GEOFENCE", "SET ALERT FAIL!!!");
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        Log.d("GEOFENCE", "SET ALERT FAIL!!!");
                    }
                });
            }
        };
    }
}
