/*
 * Lists the places of the currently selected group and opens the add/edit screen for a new place
 * or a tapped one. The group is read from GlobalDataManager's global data on every onResume, so
 * the list is rebuilt each time the screen comes back, for example after the add/edit screen
 * closes. With no selected group, both loading and the add button show the no-group dialog
 * instead. A successful add or edit is passed on to this screen's caller as RESULT_OK.
 */
package com.app.wayo.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcelable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.wayo.R;
import com.app.wayo.adapters.PlacesAdapter;
import com.app.wayo.entities.Place;
import com.app.wayo.entities.httpResponse.groups.GroupInfoData;
import com.app.wayo.utils.GlobalDataManager;
import com.app.wayo.utils.Utils;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_places)
public class PlacesActivity
        extends ActivityLifeCycle
        implements PlacesAdapter.PlacesAdapterListener {

    /**
     * One request code serves both adding and editing, and onActivityResult treats the two the
     * same.
     */
    private static final int ADD_PLACE_REQUEST_CODE = 100;

    public static final String PARAM_CURRENT_GROUP = "param1";

    // views
    @ViewById(R.id.toolbar)
    Toolbar mToolbar;
    @ViewById
    TextView toolbarTitle;
    @ViewById
    TextView toolbarSubtitle;

    @ViewById(R.id.places_list)
    RecyclerView mRecyclerView;

    @ViewById(R.id.empty_list_imv)
    ImageView mEmptyImv;

    @ViewById
    CoordinatorLayout coordinatorLayout;

    /**
     * Selected group from the last populateData call; when the global data is null, the previous
     * value is kept.
     */
    private GroupInfoData mGroup;

    @AfterViews
    void init() {

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.nav_arrow_back);
        // Keeps the toolbar drawn above its sibling views in the layout.
        mToolbar.bringToFront();
        toolbarTitle.setText(getResources().getString(R.string.places_title));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }

    /**
     * Reloading on every resume, rather than once in init, makes changes from the add/edit screen
     * appear on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        populateData();
    }

    private void populateData() {

        if (GlobalDataManager.getInstance().getGlobalData() != null)
            mGroup = GlobalDataManager.getInstance().getGlobalData().getSelectedGroup();

        // With no selected group a dialog says so, and the list keeps whatever adapter it already
        // had.
        if (mGroup == null) {
            Utils.showNoGroupDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
        } else {

            toolbarSubtitle.setText(mGroup.getName());
            toolbarSubtitle.setVisibility(View.VISIBLE);
            // init and set places adapter
            ArrayList<Place> places = mGroup.getPlaces();
            // A new adapter is made on every resume, with this activity as its click listener
            // through onPlaceSelected.
            PlacesAdapter adapter = new PlacesAdapter(this, places);
            adapter.setOnPlacesClickListener(this);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            mRecyclerView.setAdapter(adapter);

            // The empty image shows for a null or an empty places list.
            if (places == null || places.size() == 0)
                mEmptyImv.setVisibility(View.VISIBLE);
            else
                mEmptyImv.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.sos, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_sos:
                SosDialog dialog = SosDialog.newInstance(41.397849, 2.186422, R.drawable.user_1);
                dialog.show(getSupportFragmentManager(), "sosDialog");
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Click(R.id.add_place_btn)
    void onAddPlaceBtnClick() {

        if (mGroup == null) {
            Utils.showNoGroupDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
        } else {
            // Only the group is passed here, whereas onPlaceSelected also passes the tapped place
            // under param_point.
            final Intent addIntent = new Intent(PlacesActivity.this, AddPlaceActivity_.class);
            addIntent.putExtra("param_group", mGroup);
            startActivityForResult(addIntent, ADD_PLACE_REQUEST_CODE);
        }
    }

    // interface methods
    @Override
    public void onPlaceSelected(Place place) {

        final Intent editPlaceIntent = new Intent(this, AddPlaceActivity_.class);
        // The cast picks putExtra's Parcelable overload, so the place is sent as a Parcelable.
        editPlaceIntent.putExtra("param_point", (Parcelable) place);
        editPlaceIntent.putExtra("param_group", mGroup);
        startActivityForResult(editPlaceIntent, ADD_PLACE_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a RESULT_OK from the add/edit screen is passed on, and the caller receives it when
        // this screen finishes; the list itself is refreshed by onResume.
        if (requestCode == ADD_PLACE_REQUEST_CODE && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
        }
    }
}
