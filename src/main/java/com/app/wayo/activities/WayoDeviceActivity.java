package com.app.wayo.activities;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.wayo.R;
import com.app.wayo.adapters.WayoDeviceListAdapter;
import com.app.wayo.entities.httpResponse.groups.GroupInfoData;
import com.app.wayo.utils.GlobalDataManager;
import com.app.wayo.utils.MockupData;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * The user's GPS devices. A row opens the device for editing, the add button opens an empty one;
 * both get the user's groups to link the device to.
 */
@EActivity(R.layout.activity_wayo_device)
public class WayoDeviceActivity extends ActivityLifeCycle {

    @ViewById
    Toolbar toolbar;
    @ViewById
    TextView toolbarTitle;
    @ViewById
    ListView wayoDeviceList;

    WayoDeviceListAdapter adapter;

    @AfterViews
    void init() {
        setSupportActionBar(toolbar);
        toolbarTitle.setText(getString(R.string.wayo_device_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.nav_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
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

        adapter = new WayoDeviceListAdapter(this, MockupData.getWayoDevices());
        wayoDeviceList.setAdapter(adapter);
        wayoDeviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(WayoDeviceActivity.this, AddWayoDeviceActivity_.class);
                intent.putExtra(AddWayoDeviceActivity.PARAM_EDIT_DEVICE, adapter.getItem(position));
                intent.putParcelableArrayListExtra(AddWayoDeviceActivity.PARAM_LIST_GROUPS, getGroups());
                startActivity(intent);
            }
        });
    }

    @Click(R.id.wayo_device_add_button)
    void addDeviceClick() {
        Intent intent = new Intent(this, AddWayoDeviceActivity_.class);
        intent.putParcelableArrayListExtra(AddWayoDeviceActivity.PARAM_LIST_GROUPS, getGroups());
        startActivity(intent);
    }

    /**
     * The groups of the last login; null before any login, which the device screen shows as no
     * groups available.
     */
    private ArrayList<GroupInfoData> getGroups() {
        List<GroupInfoData> groups = GlobalDataManager.getInstance().getGlobalData().getGroups();
        return groups == null ? null : new ArrayList<>(groups);
    }
}
