/*
 * Tests the settings screens. started clicks an entry and returns the class of the activity it
 * launched, used to check every entry's target and the wizard's from-settings flag. The map-type
 * test walks Home to Settings to Map settings with explicit lifecycle calls and expects Home's
 * GoogleMap to become satellite. The locale test checks that the language is stored, applied to
 * the resources and the default Locale, and restored by Application.onCreate. The ranking test
 * checks the friends list and the switch to the global view.
 */
package com.app.wayo.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.wayo.R;
import com.app.wayo.TestDevice;
import com.app.wayo.TestServer;
import com.app.wayo.WayoApplication;
import com.app.wayo.utils.SharedPreferencesManager;
import com.google.android.gms.maps.GoogleMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.Locale;

import static com.app.wayo.TestDevice.handBackResult;
import static com.app.wayo.TestDevice.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Rule
    public final TestDevice device = new TestDevice();

    /**
     * getNextStartedActivity takes the intent off the shadow's queue, so each call sees only the
     * activity its own click started.
     */
    private static String started(Activity from, int row) {
        from.findViewById(row).performClick();
        return Shadows.shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void homeOpensSettingsWhichOpensEachOfItsScreens() throws Exception {
        device.signInToHome(TestServer.newUser("Flow User")).get().findViewById(R.id.nav_settings).performClick();
        Activity settings = open(SettingsActivity_.class).get();

        assertEquals(GpsSettingsActivity_.class.getName(), started(settings, R.id.settings_gps));
        assertEquals(MapSettingsActivity_.class.getName(), started(settings, R.id.settings_map));
        assertEquals(LocaleSettingsActivity_.class.getName(), started(settings, R.id.settings_locale));
        assertEquals(RankingActivity_.class.getName(), started(settings, R.id.settings_ranking));
        settings.findViewById(R.id.settings_wizard).performClick();
        Intent wizard = Shadows.shadowOf(settings).getNextStartedActivity();
        assertEquals(WizardActivity_.class.getName(), wizard.getComponent().getClassName());
        // The wizard must know it was opened from settings, through this boolean extra.
        assertTrue(wizard.getBooleanExtra(WizardActivity.PARAM_COME_FROM_SETTINGS, false));
    }

    @Test
    public void mapTypeChosenReachesHomesMap() throws Exception {
        HomeActivity_ home = device.signInToHome(TestServer.newUser("Flow User")).get();
        GoogleMap map = TestDevice.map(home);
        // Home's map starts out as the normal type, so the later check proves the setting changed
        // it.
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());

        home.findViewById(R.id.nav_settings).performClick();
        // Home is paused before Settings is created and stopped after, in the order Android uses
        // when one activity covers another.
        device.home.pause();
        Activity settings = open(SettingsActivity_.class).get();
        device.home.stop();
        settings.findViewById(R.id.settings_map).performClick();
        Activity mapSettings = open(MapSettingsActivity_.class).get();
        mapSettings.findViewById(R.id.settings_map_satelit).performClick();
        // Results go back one screen at a time. Map settings hands back to Settings here. Settings
        // hands back to Home after Home restarts and starts but before it resumes, as Android
        // delivers onActivityResult before onResume.
        handBackResult(settings, mapSettings);
        settings.onBackPressed();
        device.home.restart().start();
        handBackResult(home, settings);
        device.home.resume();
        // Runs the work Home posted on resume, which is where the map type is expected to change.
        ShadowLooper.idleMainLooper();

        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
    }

    @Test
    public void languageChosenIsAppliedAndBroughtBackAtTheNextStart() throws Exception {
        // The default Locale belongs to the whole JVM, so it is saved and restored in finally to
        // keep other tests in their language.
        Locale before = Locale.getDefault();
        try {
            Activity settings = Robolectric.buildActivity(SettingsActivity_.class).setup().get();
            settings.findViewById(R.id.settings_locale).performClick();
            Activity locale = open(LocaleSettingsActivity_.class).get();
            locale.findViewById(R.id.settings_locale_es).performClick();
            handBackResult(settings, locale);

            WayoApplication app = (WayoApplication) RuntimeEnvironment.getApplication();
            // The choice is kept under the "shared_preferences_locale" key, which the app's start
            // is expected to read back.
            assertEquals("es", new SharedPreferencesManager(app).readPreference("shared_preferences_locale", ""));
            assertEquals("es", app.getResources().getConfiguration().getLocales().get(0).getLanguage());
            assertEquals("es", Locale.getDefault().getLanguage());

            // A new start of the app brings the stored language back.
            Locale.setDefault(Locale.ENGLISH);
            // Calling onCreate again on the same application object stands for a new start after
            // the default was reset to English.
            app.onCreate();
            assertEquals("es", Locale.getDefault().getLanguage());
            // A fresh language screen marks the stored choice as selected.
            assertTrue(Robolectric.buildActivity(LocaleSettingsActivity_.class).setup().get()
                    .findViewById(R.id.settings_locale_es).isSelected());
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void rankingShowsFriendsFirstAndSwitchesToGlobal() throws Exception {
        Activity settings = Robolectric.buildActivity(SettingsActivity_.class).setup().get();
        settings.findViewById(R.id.settings_ranking).performClick();
        Activity ranking = open(RankingActivity_.class).get();

        ListView friends = (ListView) ranking.findViewById(R.id.rankingFriendsList);
        // The friends list holds exactly 10 rows, and its first row is checked for name and score
        // as text.
        assertEquals(10, friends.getAdapter().getCount());
        View first = friends.getAdapter().getView(0, null, friends);
        assertEquals("Ellen Quinn", ((TextView) first.findViewById(R.id.ranking_user_name)).getText().toString());
        assertEquals("17856", ((TextView) first.findViewById(R.id.ranking_score)).getText().toString());
        assertTrue(ranking.findViewById(R.id.rankingFriendsLayout).isShown());
        assertEquals(View.GONE, ranking.findViewById(R.id.rankingGlobalLayout).getVisibility());

        // Tapping the global button swaps which layout is visible and marks that button as
        // selected.
        ranking.findViewById(R.id.rankingGlobalBtn).performClick();
        assertTrue(ranking.findViewById(R.id.rankingGlobalLayout).isShown());
        assertEquals(View.GONE, ranking.findViewById(R.id.rankingFriendsLayout).getVisibility());
        assertTrue(ranking.findViewById(R.id.rankingGlobalBtn).isSelected());
    }
}
