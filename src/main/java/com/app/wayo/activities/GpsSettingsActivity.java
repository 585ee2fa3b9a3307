/*
 * Shows the current GPS accuracy, update-interval and distance settings as text labels and opens a
 * separate chooser screen for each of them. init runs once the views are bound; it reads the three
 * values through SharedPreferencesManager and maps each one to a string resource. onClick starts
 * the chooser for the tapped row with its own request code, and onActivityResult re-reads only the
 * preference that matches that code and refreshes that one label. The shared state is the three
 * preference keys and their defaults (high accuracy, interval 5, distance 2), so a chooser must
 * write its choice there before it returns RESULT_OK.
 */
package com.app.wayo.activities;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.wayo.R;
import com.app.wayo.utils.SharedPreferencesManager;
import com.app.wayo.utils.Utils;
import com.google.android.gms.location.LocationRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_gps_settings)
public class GpsSettingsActivity extends ActivityLifeCycle implements View.OnClickListener {
    public enum SETTINGS_TYPE {
        GPS_ACCURACY, GPS_INTERVAL, GPS_DISTANCE;
    }


    /**
     * onActivityResult uses these request codes to tell which chooser has returned, so each code
     * must differ from the other two.
     */
    public static final int REQUEST_GPS_ACCURACY = 101;
    public static final int REQUEST_GPS_INTERVAL = 103;
    public static final int REQUEST_GPS_DISTANCE = 104;

    @ViewById
    Toolbar toolbar;
    @ViewById
    TextView toolbarTitle;
    @ViewById
    LinearLayout settingsGpsAccuracy, settingsGpsInterval, settingsGpsDistance;
    /**
     * Each label shows the human-readable form of one stored setting and is rewritten both in init
     * and after a chooser returns.
     */
    @ViewById
    TextView settingsAccuracyValue, settingsIntervalValue
            , settingsDistanceValue;

    /**
     * This is created in init and reused by onActivityResult, so init must run before any chooser
     * result arrives.
     */
    SharedPreferencesManager sharedPreferencesManager;

    @AfterViews
    void init() {
        sharedPreferencesManager = new SharedPreferencesManager(this);
        setSupportActionBar(toolbar);
        toolbarTitle.setText(getString(R.string.settings_gps_title));
        // getSupportActionBar() is not null at this point because setSupportActionBar(toolbar) has
        // just installed the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.nav_arrow_back);
        // The toolbar's up arrow behaves exactly like the system back key and simply closes this
        // screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ActionBar actionBar = GpsSettingsActivity.this.getSupportActionBar();
        if (actionBar != null) {
            // The built-in title is hidden because toolbarTitle already shows the screen's title
            // text.
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        settingsGpsAccuracy.setOnClickListener(this);
        settingsGpsInterval.setOnClickListener(this);
        settingsGpsDistance.setOnClickListener(this);

        // The read falls back to PRIORITY_HIGH_ACCURACY when nothing is stored, and the result
        // passes through the Utils helper before it is compared. A value that matches none of the
        // three priorities leaves the label with its layout text.
        int gpsPrecision = Utils.migrateLocationRequestPriorityConstants(sharedPreferencesManager.readIntPreference("shared_preferences_gps_precision"
                , LocationRequest.PRIORITY_HIGH_ACCURACY));
        if (gpsPrecision == LocationRequest.PRIORITY_HIGH_ACCURACY) {
            settingsAccuracyValue.setText(getString(R.string.settings_high));
        } else if (gpsPrecision == LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY) {
            settingsAccuracyValue.setText(getString(R.string.settings_medium));
        } else if (gpsPrecision == LocationRequest.PRIORITY_LOW_POWER) {
            settingsAccuracyValue.setText(getString(R.string.settings_low));
        }

        // values stored with another type are reset to the defaults
        int selectedInterval;
        int selectedDistance;
        // Both variables must be assigned in the catch block as well. If the interval read throws,
        // the distance read never runs and selectedDistance would otherwise have no value.
        try {
            selectedInterval = sharedPreferencesManager.readIntPreference("shared_preferences_gps_interval"
                    , 5);
            selectedDistance = sharedPreferencesManager.readIntPreference("shared_preferences_gps_distance"
                    , 2);
        } catch (ClassCastException e) {
            // Both keys are cleared and rewritten as ints even when only one read failed. That
            // keeps the pair consistent and lets later reads in onActivityResult succeed.
            sharedPreferencesManager.clearPreference(new String[]{"shared_preferences_gps_interval"
                    , "shared_preferences_gps_distance"});
            sharedPreferencesManager.writeIntoPreferences("shared_preferences_gps_interval", 5);
            sharedPreferencesManager.writeIntoPreferences("shared_preferences_gps_distance", 2);
            selectedInterval = 5;
            selectedDistance = 2;
        }
        // The stored interval is an index from 1 to 13 that selects settings_interval_N. For
        // example, 3 shows settings_interval_3, and 14 or 0 leaves the label unchanged.
        if (selectedInterval == 1) {
            settingsIntervalValue.setText(getString(R.string.settings_interval_1));
        } else if (selectedInterval == 2) {
            settingsIntervalValue.setText(getString(R.string.settings_interval_2));
        } else if (selectedInterval == 3) {
            settingsIntervalValue.setText(getString(R.string.settings_interval_3));
        } else if (selectedInterval == 4) {
            settingsIntervalValue.setText(getString(R.string.settings_interval_4));
        } else if (selectedInterval == 5) {
            settingsIntervalValue.setText(getString(R.string.settings_interval_5));
        } else if (selectedInterval == 6) {
            settingsIntervalValue.setText(getString(R.string.settings_interval_6));
        } else if (selectedInterval == 7) {
            settingsIntervalValue.setText(getString(R.string.settings_interval_7));
        } else if (selectedInterval == 8) {
            settingsIntervalValue.setText(getString(R.string.settings_interval_8));
        } else if (selectedInterval == 9) {
            settingsIntervalValue.setText(getString(R.string.settings_interval_9));
        } else if (selectedInterval == 10) {
            settingsIntervalValue.setText(getString(R.string.settings_interval_10));
        } else if (selectedInterval == 11) {
            settingsIntervalValue.setText(getString(R.string.settings_interval_11));
        } else if (selectedInterval == 12) {
            settingsIntervalValue.setText(getString(R.string.settings_interval_12));
        } else if (selectedInterval == 13) {
            settingsIntervalValue.setText(getString(R.string.settings_interval_13));
        }

        // The stored distance is an index from 1 to 7 that selects settings_distance_N. For
        // example, the default 2 shows settings_distance_2, and any value outside 1 to 7 leaves
        // the text as it was.
        if (selectedDistance == 1) {
            settingsDistanceValue.setText(getString(R.string.settings_distance_1));
        } else if (selectedDistance == 2) {
            settingsDistanceValue.setText(getString(R.string.settings_distance_2));
        } else if (selectedDistance == 3) {
            settingsDistanceValue.setText(getString(R.string.settings_distance_3));
        } else if (selectedDistance == 4) {
            settingsDistanceValue.setText(getString(R.string.settings_distance_4));
        } else if (selectedDistance == 5) {
            settingsDistanceValue.setText(getString(R.string.settings_distance_5));
        } else if (selectedDistance == 6) {
            settingsDistanceValue.setText(getString(R.string.settings_distance_6));
        } else if (selectedDistance == 7) {
            settingsDistanceValue.setText(getString(R.string.settings_distance_7));
        }
    }

    /**
     * This only delegates to the framework. It is still the single exit path used by the toolbar
     * arrow.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public void onClick(View view) {
        // RESULT_OK is set before any chooser is launched, so the caller of this screen receives
        // RESULT_OK with an empty intent when the user leaves. This happens even if a row's id
        // matches no case below.
        Intent returnIntent = new Intent();
        setResult(RESULT_OK, returnIntent);
        Intent intent = new Intent();
        // AndroidAnnotations activities are started through their underscore-suffixed subclass,
        // which is why each case targets a class ending in an underscore.
        switch (view.getId()) {

            case R.id.settings_gps_accuracy:
                intent.setClass(this, GpsAccuracySettingsActivity_.class);
                // The request code returned here is what routes the result to the accuracy branch
                // of onActivityResult.
                startActivityForResult(intent, REQUEST_GPS_ACCURACY);
                break;
            case R.id.settings_gps_interval:
                intent = new Intent();
                intent.setClass(this, GpsIntervalSettingsActivity_.class);
                startActivityForResult(intent, REQUEST_GPS_INTERVAL);
                break;
            case R.id.settings_gps_distance:
                intent = new Intent();
                intent.setClass(this, GpsDistanceSettingsActivity_.class);
                startActivityForResult(intent, REQUEST_GPS_DISTANCE);
                break;

        }
    }

    /**
     * Only a RESULT_OK from a chooser refreshes a label, and a cancelled chooser leaves the old
     * text in place. The label is rebuilt from the stored preference, not from data, so the
     * returned intent's contents are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_GPS_ACCURACY) {
            if (resultCode == RESULT_OK) {
                // The mapping is the same as in init. After the accuracy chooser returns, the
                // freshly stored priority is read and shown as high, medium or low.
                int gpsPrecision = Utils.migrateLocationRequestPriorityConstants(sharedPreferencesManager.readIntPreference("shared_preferences_gps_precision"
                        , LocationRequest.PRIORITY_HIGH_ACCURACY));
                if (gpsPrecision == LocationRequest.PRIORITY_HIGH_ACCURACY) {
                    settingsAccuracyValue.setText(getString(R.string.settings_high));
                } else if (gpsPrecision == LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY) {
                    settingsAccuracyValue.setText(getString(R.string.settings_medium));
                } else if (gpsPrecision == LocationRequest.PRIORITY_LOW_POWER) {
                    settingsAccuracyValue.setText(getString(R.string.settings_low));
                }
            }

        } else if (requestCode == REQUEST_GPS_INTERVAL) {
            if (resultCode == RESULT_OK) {
                // This read has no ClassCastException guard. It relies on the value being stored
                // as an int, which init ensures when the screen opens and the chooser is expected
                // to keep.
                int selectedInterval = sharedPreferencesManager.readIntPreference("shared_preferences_gps_interval"
                        , 5);
                // The same mapping from 1 to 13 as in init. For example, a newly chosen 7 replaces
                // the text with settings_interval_7.
                if (selectedInterval == 1) {
                    settingsIntervalValue.setText(getString(R.string.settings_interval_1));
                } else if (selectedInterval == 2) {
                    settingsIntervalValue.setText(getString(R.string.settings_interval_2));
                } else if (selectedInterval == 3) {
                    settingsIntervalValue.setText(getString(R.string.settings_interval_3));
                } else if (selectedInterval == 4) {
                    settingsIntervalValue.setText(getString(R.string.settings_interval_4));
                } else if (selectedInterval == 5) {
                    settingsIntervalValue.setText(getString(R.string.settings_interval_5));
                } else if (selectedInterval == 6) {
                    settingsIntervalValue.setText(getString(R.string.settings_interval_6));
                } else if (selectedInterval == 7) {
                    settingsIntervalValue.setText(getString(R.string.settings_interval_7));
                } else if (selectedInterval == 8) {
                    settingsIntervalValue.setText(getString(R.string.settings_interval_8));
                } else if (selectedInterval == 9) {
                    settingsIntervalValue.setText(getString(R.string.settings_interval_9));
                } else if (selectedInterval == 10) {
                    settingsIntervalValue.setText(getString(R.string.settings_interval_10));
                } else if (selectedInterval == 11) {
                    settingsIntervalValue.setText(getString(R.string.settings_interval_11));
                } else if (selectedInterval == 12) {
                    settingsIntervalValue.setText(getString(R.string.settings_interval_12));
                } else if (selectedInterval == 13) {
                    settingsIntervalValue.setText(getString(R.string.settings_interval_13));
                }
            }
        } else if (requestCode == REQUEST_GPS_DISTANCE) {
            if (resultCode == RESULT_OK) {
                // The default of 2 matches the one used in init, so an unset key shows the same
                // label in both places.
                int selectedDistance = sharedPreferencesManager.readIntPreference("shared_preferences_gps_distance"
                        , 2);
                // The same mapping from 1 to 7 as in init, and a value outside that range leaves
                // the previous label text showing.
                if (selectedDistance == 1) {
                    settingsDistanceValue.setText(getString(R.string.settings_distance_1));
                } else if (selectedDistance == 2) {
                    settingsDistanceValue.setText(getString(R.string.settings_distance_2));
                } else if (selectedDistance == 3) {
                    settingsDistanceValue.setText(getString(R.string.settings_distance_3));
                } else if (selectedDistance == 4) {
                    settingsDistanceValue.setText(getString(R.string.settings_distance_4));
                } else if (selectedDistance == 5) {
                    settingsDistanceValue.setText(getString(R.string.settings_distance_5));
                } else if (selectedDistance == 6) {
                    settingsDistanceValue.setText(getString(R.string.settings_distance_6));
                } else if (selectedDistance == 7) {
                    settingsDistanceValue.setText(getString(R.string.settings_distance_7));
                }
            }
        }

    }
}
