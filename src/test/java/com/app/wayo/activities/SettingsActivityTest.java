package com.app.wayo.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.wayo.R;
import com.app.wayo.WayoApplication;
import com.app.wayo.listeners.ChangeMapTypeEvent;
import com.app.wayo.utils.SharedPreferencesManager;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private static String started(Activity from, int row) {
        from.findViewById(row).performClick();
        return Shadows.shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void homeOpensSettingsWhichOpensEachOfItsScreens() throws Exception {
        HomeFlow flow = new HomeFlow("60014200");
        try {
            flow.home.get().findViewById(R.id.nav_settings).performClick();
            Activity settings = HomeFlow.open(flow.home.get());

            assertEquals(GpsSettingsActivity_.class.getName(), started(settings, R.id.settings_gps));
            assertEquals(MapSettingsActivity_.class.getName(), started(settings, R.id.settings_map));
            assertEquals(LocaleSettingsActivity_.class.getName(), started(settings, R.id.settings_locale));
            assertEquals(RankingActivity_.class.getName(), started(settings, R.id.settings_ranking));
            settings.findViewById(R.id.settings_wizard).performClick();
            Intent wizard = Shadows.shadowOf(settings).getNextStartedActivity();
            assertEquals(WizardActivity_.class.getName(), wizard.getComponent().getClassName());
            assertTrue(wizard.getBooleanExtra(WizardActivity.PARAM_COME_FROM_SETTINGS, false));
        } finally {
            flow.close();
        }
    }

    @Test
    public void mapTypeChosenReachesHomesMap() throws Exception {
        HomeFlow flow = new HomeFlow("60014300");
        try {
            HomeActivity_ home = flow.home.get();
            final GoogleMap[] map = new GoogleMap[1];
            ((SupportMapFragment) home.getSupportFragmentManager().findFragmentById(R.id.map))
                    .getMapAsync(new OnMapReadyCallback() {
                        @Override
                        public void onMapReady(GoogleMap googleMap) {
                            map[0] = googleMap;
                        }
                    });
            ShadowLooper.idleMainLooper();
            assertEquals(GoogleMap.MAP_TYPE_NORMAL, map[0].getMapType());

            home.findViewById(R.id.nav_settings).performClick();
            flow.home.pause();
            Activity settings = HomeFlow.open(home);
            flow.home.stop();
            settings.findViewById(R.id.settings_map).performClick();
            Activity mapSettings = HomeFlow.open(settings);
            mapSettings.findViewById(R.id.settings_map_satelit).performClick();
            HomeFlow.back(settings, mapSettings);
            settings.onBackPressed();
            flow.home.restart().start();
            HomeFlow.back(home, settings);
            flow.home.resume();
            ShadowLooper.idleMainLooper();

            assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map[0].getMapType());
        } finally {
            EventBus.getDefault().removeStickyEvent(ChangeMapTypeEvent.class);
            flow.close();
        }
    }

    @Test
    public void languageChosenIsAppliedAndBroughtBackAtTheNextStart() throws Exception {
        Locale before = Locale.getDefault();
        try {
            Activity settings = Robolectric.buildActivity(SettingsActivity_.class).setup().get();
            settings.findViewById(R.id.settings_locale).performClick();
            Activity locale = HomeFlow.open(settings);
            locale.findViewById(R.id.settings_locale_es).performClick();
            HomeFlow.back(settings, locale);

            WayoApplication app = (WayoApplication) RuntimeEnvironment.getApplication();
            assertEquals("es", new SharedPreferencesManager(app).readPreference("shared_preferences_locale", ""));
            assertEquals("es", app.getResources().getConfiguration().getLocales().get(0).getLanguage());
            assertEquals("es", Locale.getDefault().getLanguage());

            // A new start of the app brings the stored language back.
            Locale.setDefault(Locale.ENGLISH);
            app.onCreate();
            assertEquals("es", Locale.getDefault().getLanguage());
            assertTrue(Robolectric.buildActivity(LocaleSettingsActivity_.class).setup().get()
                    .findViewById(R.id.settings_locale_es).isSelected());
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void rankingShowsFriendsFirstAndSwitchesToGlobal() {
        Activity settings = Robolectric.buildActivity(SettingsActivity_.class).setup().get();
        settings.findViewById(R.id.settings_ranking).performClick();
        Activity ranking = Robolectric.buildActivity(RankingActivity_.class,
                Shadows.shadowOf(settings).getNextStartedActivity()).setup().get();

        ListView friends = (ListView) ranking.findViewById(R.id.rankingFriendsList);
        assertEquals(10, friends.getAdapter().getCount());
        View first = friends.getAdapter().getView(0, null, friends);
        assertEquals("Ellen Quinn", ((TextView) first.findViewById(R.id.ranking_user_name)).getText().toString());
        assertEquals("17856", ((TextView) first.findViewById(R.id.ranking_score)).getText().toString());
        assertTrue(ranking.findViewById(R.id.rankingFriendsLayout).isShown());
        assertEquals(View.GONE, ranking.findViewById(R.id.rankingGlobalLayout).getVisibility());

        ranking.findViewById(R.id.rankingGlobalBtn).performClick();
        assertTrue(ranking.findViewById(R.id.rankingGlobalLayout).isShown());
        assertEquals(View.GONE, ranking.findViewById(R.id.rankingFriendsLayout).getVisibility());
        assertTrue(ranking.findViewById(R.id.rankingGlobalBtn).isSelected());
    }
}
