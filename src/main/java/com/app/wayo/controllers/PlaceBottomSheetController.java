/*
 * Fills a place detail sheet with the distance from the user's location, the place name and
 * address, and a list of group users, and opens a navigation dialog for the car, bike or walk
 * button. Views come in through the nested Builder. setPlace and setLocation must be called before
 * populate, since populate skips each part whose inputs are null. Navigation clicks read the same
 * place field and do nothing while it is null.
 */
package com.app.wayo.controllers;

import android.content.Context;
import android.location.Location;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.app.wayo.R;
import com.app.wayo.adapters.MapListAdapter;
import com.app.wayo.components.TextViewMontserratRegular;
import com.app.wayo.components.TextViewOpenSans;
import com.app.wayo.entities.Place;
import com.app.wayo.entities.httpResponse.users.UserData;
import com.app.wayo.listeners.OnMapItemClickListener;
import com.app.wayo.utils.NavigationUtils;
import com.app.wayo.utils.Utils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Class which handles the views of a place bottom sheet
 */

public class PlaceBottomSheetController implements View.OnClickListener {

    private Context mContext;

    private LinearLayout mCarNavBtn, mBikeNavBtn, mWalkNavBtn;
    private TextViewMontserratRegular mDistanceTev;
    private RecyclerView mRecycler;

    private TextViewOpenSans mAddressTev;

    private Location mLocation;
    private Place mCurrentPlace;

    public void setPlace(Place currentPlaceItem) {
        this.mCurrentPlace = currentPlaceItem;
    }

    public void setLocation(Location currentUserLocation) {
        this.mLocation = currentUserLocation;
    }

    /**
     * The three navigation buttons must be non-null because listeners are set on them
     * unconditionally; the distance label, address label and list are optional and checked before
     * use.
     */
    public PlaceBottomSheetController(Builder builder) {
        this.mContext = builder.context;
        this.mCarNavBtn = builder.carNavBtn;
        this.mBikeNavBtn = builder.bikeNavBtn;
        this.mWalkNavBtn = builder.walkNavBtn;
        this.mDistanceTev = builder.distance;
        this.mAddressTev = builder.address;
        this.mRecycler = builder.recyclerView;

        this.mCarNavBtn.setOnClickListener(this);
        this.mBikeNavBtn.setOnClickListener(this);
        this.mWalkNavBtn.setOnClickListener(this);
        if (mRecycler != null) {
            mRecycler.setLayoutManager(new LinearLayoutManager(mContext,
                    LinearLayoutManager.VERTICAL, false));
        }
    }

    /**
     * mCurrentUserGroupItem must be non-null whenever a list and a place are set, since its id and
     * avatar URL go to the adapter.
     */
    public void populate(ArrayList<UserData> usersGroup, OnMapItemClickListener listener,
                         UserData mCurrentUserGroupItem){
        if(mDistanceTev != null && mCurrentPlace != null && mLocation != null) {
            double distanceToThis = Utils.calcDist(mLocation.getLatitude(), mLocation.getLongitude(),
                    mCurrentPlace.getLatitude(), mCurrentPlace.getLongitude());
            String distanceStr = "";
            // Distance is shown only when positive and below Integer.MAX_VALUE - 1; otherwise the
            // template gets an empty string. Above 1000 it is divided by 1000 with one decimal,
            // e.g. 2345.6 gives "2.3km" (with the default locale's decimal mark); up to 1000 it is
            // truncated, e.g. 850.7 gives "850m" and exactly 1000 gives "1000m".
            if (distanceToThis < (Integer.MAX_VALUE - 1) && (distanceToThis > 0)) {
                if (distanceToThis > 1000) {
                    distanceStr = (String.format("%.1f", (distanceToThis / 1000))) + "km";
                } else {
                    distanceStr = (int) distanceToThis + "m";
                }
            }
            mDistanceTev.setText(String.format(Locale.getDefault(),
                    mContext.getString(R.string.places_to_x_distance_from_you), distanceStr));
        }

        if (mAddressTev != null && mCurrentPlace != null) {
            // Name on the first line, address on the second.
            mAddressTev.setText(mCurrentPlace.getName() + "\n" + mCurrentPlace.getAddress());
        }

        if (mRecycler != null && mCurrentPlace != null) {
            MapListAdapter listAdapter = new MapListAdapter(mContext, usersGroup, listener,
                    mCurrentUserGroupItem.getId(), mCurrentUserGroupItem.getAvatarUrl());
            // The adapter gets the place so the list is shown in place mode.
            listAdapter.setPlaceMode(mCurrentPlace);
            mRecycler.setAdapter(listAdapter);
        }
    }


    @Override
    public void onClick(View view) {
        // Clicks are ignored until a place has been set.
        if (mCurrentPlace != null) {
            switch (view.getId()) {
                // Each button passes its own mode letter with the place coordinates: car "d", bike
                // "b", walk "w".
                case R.id.place_detail_bottom_sheet_car_nav:
                    NavigationUtils.showNavigationDialog(mContext, "d",
                            mCurrentPlace.getLatitude(), mCurrentPlace.getLongitude());
                    break;
                case R.id.place_detail_bottom_sheet_bike_nav:
                    NavigationUtils.showNavigationDialog(mContext, "b",
                            mCurrentPlace.getLatitude(), mCurrentPlace.getLongitude());
                    break;
                case R.id.place_detail_bottom_sheet_walk_nav:
                    NavigationUtils.showNavigationDialog(mContext, "w",
                            mCurrentPlace.getLatitude(), mCurrentPlace.getLongitude());
                    break;
            }
        }
    }

    /**
     * Collects views before construction; the three navigation buttons must be set before build,
     * while the other views may be left null.
     */
    public static class Builder {

        private Context context;//provide context
        private LinearLayout carNavBtn;
        private LinearLayout bikeNavBtn;
        private LinearLayout walkNavBtn;
        private TextViewMontserratRegular distance;
        private TextViewOpenSans address;
        private RecyclerView recyclerView;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder carNavigationButton(LinearLayout button) {
            this.carNavBtn = button;
            return this;
        }

        public Builder bikeNavigationButton(LinearLayout button) {
            this.bikeNavBtn = button;
            return this;
        }

        public Builder walkNavigationButton(LinearLayout button) {
            this.walkNavBtn = button;
            return this;
        }

        public Builder distanceLabel(TextViewMontserratRegular label) {
            this.distance = label;
            return this;
        }

        public Builder addressLabel(TextViewOpenSans label) {
            this.address = label;
            return this;
        }

        public Builder usersList(RecyclerView usersList) {
            this.recyclerView = usersList;
            return this;
        }

        public PlaceBottomSheetController build() {
            return new PlaceBottomSheetController(this);
        }
    }

}
