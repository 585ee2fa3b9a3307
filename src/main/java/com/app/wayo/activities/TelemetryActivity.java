package com.app.wayo.activities;

import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.app.wayo.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * The telemetry screen opened from the sensors sheet's button. The sheet hands it no data, so it
 * shows its title and goes back.
 */
@EActivity(R.layout.activity_telemetry)
public class TelemetryActivity extends ActivityLifeCycle {

    @ViewById
    Toolbar toolbar;
    @ViewById
    TextView toolbarTitle;

    @AfterViews
    void init() {
        setSupportActionBar(toolbar);
        toolbarTitle.setText(getString(R.string.telemetry_title));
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
    }
}
