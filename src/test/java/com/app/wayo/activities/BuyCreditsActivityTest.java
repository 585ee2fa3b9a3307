/*
 * Checks the credit shop screen against the shared TestServer. setUp signs a new user in and opens
 * BuyCreditsActivity_ with the user's id and credits as extras. One test buys while the billing
 * answer is unpaid and expects nothing stored or sent; the other buys while paid, runs the
 * CompletePurchaseService the screen started until the pending-purchase flag clears, and checks
 * the server added the pack. setPaid flips a private static field of InAppBilling by reflection,
 * and tearDown puts it back to false so each test starts unpaid.
 */
package com.app.wayo.activities;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.InAppBilling;
import com.app.wayo.R;
import com.app.wayo.TestDevice;
import com.app.wayo.TestServer;
import com.app.wayo.entities.database.RealmPurchase;
import com.app.wayo.entities.httpResponse.users.LoginRegisterResponseV2;
import com.app.wayo.listeners.UpdateCreditsEvent;
import com.app.wayo.services.broadcast.CompletePurchaseService;
import com.app.wayo.utils.SharedPreferencesManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

import io.realm.Realm;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BuyCreditsActivityTest {

    private StubServer.User user;
    private BuyCreditsActivity activity;

    /** Logs in as the login screens do and opens the screen with the extras Home's drawer passes. */
    @Before
    public void setUp() throws Exception {
        user = TestServer.newUser("Buyer");
        LoginRegisterResponseV2 login = TestDevice.signIn(user);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyCreditsActivity_.class);
        // The keys and values the screen reads, taken from the login answer.
        intent.putExtra("param_user_id", login.getUser().getId());
        intent.putExtra("param_user_credits", login.getUser().getCredits());
        // setup() takes the activity through create, start, resume and visible, so its views are
        // ready.
        activity = Robolectric.buildActivity(BuyCreditsActivity_.class, intent).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        setPaid(false);
    }

    /** Test code only: switches the billing stand-in's answer, which no app code can do. */
    private static void setPaid(boolean paid) throws Exception {
        // The field is private and static, so it needs setAccessible, and setBoolean takes null
        // for the instance.
        Field field = InAppBilling.class.getDeclaredField("paid");
        field.setAccessible(true);
        field.setBoolean(null, paid);
    }

    @Test
    public void showsThePacksAndAPurchaseAnswersUnpaid() {
        assertEquals("You have " + user.credits + " credits",
                ((TextView) activity.findViewById(R.id.buy_credits_current)).getText().toString());
        ListView packs = (ListView) activity.findViewById(R.id.buy_credits_list);
        // Seven packs, from "100 credits" at position 0 to "10000 credits" at position 6.
        assertEquals(7, packs.getAdapter().getCount());
        assertEquals("100 credits", packs.getAdapter().getItem(0));
        assertEquals("10000 credits", packs.getAdapter().getItem(6));

        int before = user.credits;
        // Clicks position 0 with no row view; the click handler needs only the position.
        packs.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();

        assertEquals("The purchase was not completed", ((TextView) activity
                .findViewById(android.support.design.R.id.snackbar_text)).getText().toString());
        // Unpaid means no stored purchase, no service started and no change on the server.
        assertTrue(Realm.getDefaultInstance().where(RealmPurchase.class).findAll().isEmpty());
        assertNull(Shadows.shadowOf(activity).getNextStartedService());
        assertEquals(before, user.credits);
    }

    @Test
    public void aPaidPurchaseIsSentAndTheServerAddsThePack() throws Exception {
        setPaid(true);
        int before = user.credits;
        ((ListView) activity.findViewById(R.id.buy_credits_list)).performItemClick(null, 1, 1);

        // The pack at list position 1 is stored as purchase type 2.
        assertEquals(2, Realm.getDefaultInstance().where(RealmPurchase.class).findAll().get(0).getPurchaseType());
        final SharedPreferencesManager preferences = new SharedPreferencesManager(activity);
        // The flag stays set until the service finishes sending the purchase.
        assertTrue(preferences.readPreference("shared_preferences_there_are_pending_purchases", false));
        Intent started = Shadows.shadowOf(activity).getNextStartedService();
        assertEquals(CompletePurchaseService.class.getName(), started.getComponent().getClassName());

        // Only create() is called; the service does its work from there, so the test waits on the
        // flag and destroys it afterwards.
        ServiceController<CompletePurchaseService> service = Robolectric.buildService(CompletePurchaseService.class, started).create();
        TestServer.await(() -> !preferences.readPreference("shared_preferences_there_are_pending_purchases", true));
        service.destroy();

        // Type 2 matches the server's "WayoCredits2" entry, whose credit count is what the server
        // adds.
        assertEquals(before + StubServer.CREDITS.get("WayoCredits2"), user.credits);
        // The sticky event carries the new total from the server.
        assertEquals(user.credits, EventBus.getDefault().getStickyEvent(UpdateCreditsEvent.class).getCurrentCredits());
        assertTrue(Realm.getDefaultInstance().where(RealmPurchase.class).findAll().isEmpty());
    }
}
