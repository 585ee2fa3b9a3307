package com.app.wayo.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.app.wayo.R;
import com.app.wayo.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.get();
    }

    @Test
    public void launcherIsTheSplashAndShowsItsLayout() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        assertEquals(SplashActivity_.class.getName(), found.get(0).activityInfo.name);

        Activity splash = Robolectric.buildActivity(SplashActivity_.class, main).setup().get();
        assertTrue(splash.findViewById(R.id.imgLogo).isShown());
    }
}
