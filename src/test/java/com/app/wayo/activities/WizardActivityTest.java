/*
 * Signs a user in to Home and follows the intent Home starts to WizardActivity_. It checks the
 * wizard has a four-page pager and a background image, and that its skip button finishes it. After
 * the device is closed, a second sign-in must start no activity at all, so the wizard appears on
 * the first run only.
 */
package com.app.wayo.activities;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.app.wayo.R;
import com.app.wayo.TestDevice;
import com.app.wayo.TestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WizardActivityTest {

    @Rule
    public final TestDevice device = new TestDevice();

    /** S6: Home opens the four-page wizard on the first run only; skip leaves it. */
    @Test
    public void homeOpensTheWizardOnTheFirstRunOnly() throws Exception {
        device.signInToHome(TestServer.newUser("Flow User"));
        // The wizard is built from the very intent Home started, so it receives whatever extras
        // Home put on it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WizardActivity_.class.getName(), intent.getComponent().getClassName());
        WizardActivity_ wizard = Robolectric.buildActivity(WizardActivity_.class, intent).setup().get();
        assertEquals(4, ((ViewPager) wizard.findViewById(R.id.wizardPager)).getAdapter().getCount());
        assertNotNull(((ImageView) wizard.findViewById(R.id.wizardBackgroundImage)).getDrawable());
        wizard.findViewById(R.id.wizardSkipBtn).performClick();
        assertTrue(wizard.isFinishing());
        // Closing the device ends the first session, so the second sign-in starts from scratch.
        // Because it uses a user newly made by newUser, the empty result shows the wizard is not
        // shown again even for another account.
        device.close();

        device.signInToHome(TestServer.newUser("Flow User"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
