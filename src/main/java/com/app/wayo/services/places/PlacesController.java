/*
 * Wires an AutoCompleteTextView to the Places Geo Data API through one GoogleApiClient that the
 * constructor builds and connects. The adapter's filter uses that client to fetch predictions as
 * the text changes, and the click handler uses it to fetch the full place of the chosen
 * prediction. The controller owns the adapter and is also the click listener, so a click's
 * position is read against the same list the filter last published. Results reach the caller only
 * through the ResultCallback passed in.
 */
package com.app.wayo.services.places;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Address search of a text field: while the user types, the field offers the places the Places
 * API suggests; a picked suggestion is looked up and the PlaceBuffer goes to the callback.
 */
public class PlacesController implements AdapterView.OnItemClickListener {

    private final Activity mActivity;
    private final AutoCompleteTextView mSearchView;
    private final ResultCallback<PlaceBuffer> mCallback;
    private final GoogleApiClient mGoogleApiClient;
    private final PlacesAdapter mAdapter;

    public PlacesController(Context context, Activity activity, AutoCompleteTextView searchView,
                            ResultCallback<PlaceBuffer> callback) {
        mActivity = activity;
        mSearchView = searchView;
        mCallback = callback;

        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addApi(Places.GEO_DATA_API)
                .build();
        // connect() starts the connection without waiting for it to finish.
        mGoogleApiClient.connect();

        mAdapter = new PlacesAdapter(context, mGoogleApiClient);
        mSearchView.setAdapter(mAdapter);
        // Registering this controller as the click listener sends every picked suggestion to
        // onItemClick below.
        mSearchView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the adapter's current predictions, the list publishResults last filled.
        AutocompletePrediction prediction = mAdapter.getItem(position);

        // The keyboard is closed so the map with the picked place can be seen.
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);

        // The lookup runs asynchronously; the caller's callback receives the PlaceBuffer for the
        // chosen place id.
        Places.GeoDataApi.getPlaceById(mGoogleApiClient, prediction.getPlaceId()).setResultCallback(mCallback);
    }

    /**
     * Suggestions of the search field. The filter runs on a worker thread, so it waits for the
     * Places API there.
     */
    private static class PlacesAdapter extends ArrayAdapter<AutocompletePrediction> {

        private final GoogleApiClient mGoogleApiClient;

        PlacesAdapter(Context context, GoogleApiClient googleApiClient) {
            // The built-in single-line dropdown layout makes each row a TextView, which getView
            // relies on when it casts.
            super(context, android.R.layout.simple_dropdown_item_1line);
            mGoogleApiClient = googleApiClient;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView row = (TextView) super.getView(position, convertView, parent);
            // Rows show the prediction's full text instead of the adapter's default toString; null
            // asks for no styling of the matched parts.
            row.setText(getItem(position).getFullText(null));
            return row;
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    // A null constraint, as when the field is cleared, gives results with count 0
                    // and null values.
                    if (constraint != null) {
                        AutocompletePredictionBuffer buffer = Places.GeoDataApi
                                .getAutocompletePredictions(mGoogleApiClient, constraint.toString(), null, null)
                                .await(60, TimeUnit.SECONDS);
                        List<AutocompletePrediction> predictions = new ArrayList<>();
                        if (buffer.getStatus().isSuccess()) {
                            for (AutocompletePrediction prediction : buffer) {
                                // freeze() copies each prediction out of the buffer, because the
                                // buffer's items are no longer valid once release() is called
                                // below.
                                predictions.add(prediction.freeze());
                            }
                        }
                        // Released whether or not the status succeeded; a failed status leaves an
                        // empty list.
                        buffer.release();
                        results.values = predictions;
                        results.count = predictions.size();
                    }
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Runs on the UI thread; clearing first means a null result empties the
                    // dropdown instead of keeping old suggestions.
                    clear();
                    if (results.values != null) {
                        addAll((List<AutocompletePrediction>) results.values);
                    }
                    notifyDataSetChanged();
                }

                @Override
                public CharSequence convertResultToString(Object resultValue) {
                    // This is the text the field shows once a suggestion is picked.
                    return ((AutocompletePrediction) resultValue).getFullText(null);
                }
            };
        }
    }
}
