/*
 * Lets the user choose the map style among street, satellite and hybrid and stores it as an int
 * under "shared_preferences_map". init marks the stored choice, defaulting to street when nothing
 * is saved, and then attaches the click listener. A click moves the selection, saves the matching
 * GoogleMap map type constant, sets RESULT_OK and leaves through onBackPressed.
 */
package com.app.wayo.activities;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.wayo.R;
import com.app.wayo.utils.SharedPreferencesManager;
import com.google.android.gms.maps.GoogleMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_map_settings)
public class MapSettingsActivity extends ActivityLifeCycle implements View.OnClickListener {

  //------------------------------------- VIEWS ------------------------------------------------->
  @ViewById Toolbar toolbar;
  @ViewById TextView toolbarTitle;
  @ViewById RelativeLayout settingsMapHybrid;
  @ViewById RelativeLayout settingsMapSatelit;
  @ViewById RelativeLayout settingsMapStreet;
  //------------------------------------- VIEWS ------------------------------------------------->

  //------------------------------------- ATTRIBUTES -------------------------------------------->
  SharedPreferencesManager sharedPreferencesManager;
  //------------------------------------- ATTRIBUTES -------------------------------------------->

  @AfterViews
  void init() {
    sharedPreferencesManager = new SharedPreferencesManager(this);
    setSupportActionBar(toolbar);
    toolbarTitle.setText(getString(R.string.settings_map));
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);
    getSupportActionBar().setHomeAsUpIndicator(R.drawable.nav_arrow_back);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        MapSettingsActivity.this.onBackPressed();
      }
    });
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayShowTitleEnabled(false);
      actionBar.setDisplayShowHomeEnabled(true);
    }

    // Values read here are the GoogleMap constants written in onClick. MAP_TYPE_NORMAL is 1 and
    // MAP_TYPE_SATELLITE is 2, while MAP_TYPE_HYBRID is 4 and so falls to the else branch, as
    // would any other stored number such as 3.
    if (sharedPreferencesManager.readIntPreference("shared_preferences_map", 1) == 1) {
      settingsMapStreet.setSelected(true);
    } else if (sharedPreferencesManager.readIntPreference("shared_preferences_map", 1) == 2) {
      settingsMapSatelit.setSelected(true);
    } else {
      settingsMapHybrid.setSelected(true);
    }

    settingsMapStreet.setOnClickListener(this);
    settingsMapSatelit.setOnClickListener(this);
    settingsMapHybrid.setOnClickListener(this);
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.settings_map_street:
        disableSelecteds();
        settingsMapStreet.setSelected(true);
        // The preference is written before the result is set below, so the choice is already saved
        // when the caller is notified.
        sharedPreferencesManager.writeIntoPreferences("shared_preferences_map", GoogleMap.MAP_TYPE_NORMAL);
        break;
      case R.id.settings_map_satelit:
        disableSelecteds();
        settingsMapSatelit.setSelected(true);
        sharedPreferencesManager.writeIntoPreferences("shared_preferences_map", GoogleMap.MAP_TYPE_SATELLITE);
        break;
      case R.id.settings_map_hybrid:
        disableSelecteds();
        settingsMapHybrid.setSelected(true);
        sharedPreferencesManager.writeIntoPreferences("shared_preferences_map", GoogleMap.MAP_TYPE_HYBRID);
        break;
    }

    // Every click ends the screen with RESULT_OK and an empty intent; the chosen type reaches
    // others only through the preference.
    Intent returnIntent = new Intent();
    setResult(Activity.RESULT_OK, returnIntent);
    MapSettingsActivity.this.onBackPressed();
  }

  /**
   * Clears all three rows so only the tapped one stays selected.
   */
  private void disableSelecteds() {
    settingsMapSatelit.setSelected(false);
    settingsMapStreet.setSelected(false);
    settingsMapHybrid.setSelected(false);
  }
}
