package com.app.wayo;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.arch.lifecycle.Lifecycle;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.app.wayo.activities.HomeActivity_;
import com.app.wayo.activities.WelcomeActivity;
import com.app.wayo.entities.database.RealmSOSContact;
import com.app.wayo.entities.httpRequest.users.LoginRequest;
import com.app.wayo.entities.httpResponse.users.LoginRegisterResponseV2;
import com.app.wayo.services.ServicesFactory;
import com.app.wayo.services.broadcast.LocationService;
import com.app.wayo.services.gcm.GCMPushReceiverService;
import com.app.wayo.utils.GlobalDataManager;
import com.app.wayo.utils.SharedPreferencesManager;
import com.app.wayo.utils.Utils;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.realm.Realm;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The phone the tests drive, as a JUnit rule: sessions stored as the login screens store them,
 * LocationService bound as Android binds it, Home started with the extras
 * SplashActivity.continueLogin passes, the screens the app starts opened and their results handed
 * back, popups and dialogs found and clicked, pushes handed on as the Play services host does.
 * Before and after each test it clears the sticky events of the event bus the JVM shares; after
 * it, it closes Home and LocationService and brings the server back up.
 */
public final class TestDevice extends ExternalResource {

    /** The user signInToHome signed in. */
    public StubServer.User user;
    public ServiceController<LocationService> locationService;
    public ActivityController<HomeActivity_> home;

    @Override
    protected void before() {
        TestServer.get();
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Override
    protected void after() {
        close();
        TestServer.get().down = false;
        EventBus.getDefault().removeAllStickyEvents();
    }

    // ------------------------------------------------------------------ sessions

    /** Signs the user in with User/LoginV2 and stores the session as the login screens do. */
    public static LoginRegisterResponseV2 signIn(StubServer.User user) throws Exception {
        LoginRegisterResponseV2 login = ServicesFactory.getInstance().getUsersService()
                .loginV2(new LoginRequest(user.phone, "en", user.password, user.countryCode, "1", "android")).execute().body();
        GlobalDataManager.getInstance().setGlobalData(login);
        Utils.postCreditsConfiguration(RuntimeEnvironment.getApplication(), login.getCreditConfiguration());
        storeToken(login.getToken());
        return login;
    }

    public static void storeToken(String token) {
        new SharedPreferencesManager(RuntimeEnvironment.getApplication()).writeIntoPreferences("shared_preferences_token", token);
    }

    /** What the Digits registration leaves stored (see WelcomeActivity); an empty phone names none. */
    public static void storeDigitsCredentials(int countryCode, String phone) {
        SharedPreferencesManager preferences = new SharedPreferencesManager(RuntimeEnvironment.getApplication());
        preferences.writeIntoPreferences("digits_auth_1", "digits/verify_credentials");
        preferences.writeIntoPreferences("digits_auth_2", "OAuth oauth_token=\"t\", oauth_phone_number=\""
                + (phone.isEmpty() ? "" : "+" + countryCode + phone) + "\"");
        preferences.writeIntoPreferences("shared_preferences_phone", phone);
        preferences.writeIntoPreferences("shared_preferences_country_code", countryCode);
    }

    /** Empties the SOS contacts the app keeps in Realm. */
    public static void clearSosContacts() {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.where(RealmSOSContact.class).findAll().deleteAllFromRealm();
        realm.commitTransaction();
    }

    // ------------------------------------------------------------------ LocationService and Home

    public ServiceController<LocationService> startLocationService() {
        locationService = Robolectric.buildService(LocationService.class).create();
        return locationService;
    }

    /** Starts LocationService; Android hands its binder to the screens that bind it (Home, AddPlace). */
    public void bindLocationService() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocationService.class),
                startLocationService().get().onBind(null));
    }

    /** Signs the user in, binds LocationService and starts Home with the extras SplashActivity.continueLogin passes. */
    public ActivityController<HomeActivity_> signInToHome(StubServer.User user) throws Exception {
        this.user = user;
        LoginRegisterResponseV2 login = signIn(user);
        bindLocationService();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity_.class);
        intent.putExtra("param_user_data", login.getUser());
        intent.putParcelableArrayListExtra("param_groups_data", (ArrayList<? extends Parcelable>) login.getGroups());
        intent.putExtra("param_share_position_link", (Parcelable) login.getActiveLink());
        intent.putExtra("param_selected_group", login.getSelectedGroup());
        home = Robolectric.buildActivity(HomeActivity_.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return home;
    }

    /** Home started as the app started it last (SplashActivity after its sign-in). */
    public HomeActivity_ openHome() throws Exception {
        home = open(HomeActivity_.class);
        return home.get();
    }

    /** Home and LocationService stop, and stop listening to the event bus the JVM shares. */
    public void close() {
        if (home != null) {
            Lifecycle.State state = home.get().getLifecycle().getCurrentState();
            if (state.isAtLeast(Lifecycle.State.RESUMED)) {
                home.pause();
            }
            if (state.isAtLeast(Lifecycle.State.STARTED)) {
                home.stop();
            }
            if (state.isAtLeast(Lifecycle.State.CREATED)) {
                home.destroy();
            }
            home = null;
        }
        if (locationService != null) {
            locationService.destroy();
            if (EventBus.getDefault().isRegistered(locationService.get())) {
                EventBus.getDefault().unregister(locationService.get());
            }
            locationService = null;
        }
    }

    public static GoogleMap map(FragmentActivity activity) {
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        ShadowLooper.idleMainLooper();
        return map[0];
    }

    // ------------------------------------------------------------------ screens

    /** The next activity the app starts, waiting for it. */
    public static Intent awaitStarted() throws Exception {
        final Intent[] started = new Intent[1];
        TestServer.await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    /** The screen the app starts next, which must be of the given class, created and shown as Android does. */
    public static <T extends Activity> ActivityController<T> open(Class<T> type) throws Exception {
        Intent intent = awaitStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /** Hands the result of a screen that has finished to the screen that started it. */
    public static void handBackResult(Activity to, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** The name step of the Welcome registration, filled in and passed. */
    public static void registerName(WelcomeActivity welcome, String name) {
        ((EditText) welcome.findViewById(R.id.register_name)).setText(name);
        welcome.findViewById(R.id.btnNext).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Types the number into the phone step of the Welcome registration. */
    public static void typePhone(WelcomeActivity welcome, String countryCode, String phone) {
        ((TextView) welcome.findViewById(R.id.registerCountryCode)).setText(countryCode);
        ((EditText) welcome.findViewById(R.id.registerPhone)).setText(phone);
    }

    // ------------------------------------------------------------------ what the screens show

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Whether a shown view of the activity's window (a snackbar, say) has the text. */
    public static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    private static boolean shows(View root, String text) {
        if (root.isShown() && root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The row of the list whose view textId shows the text, or null. */
    public static View rowWithText(ViewGroup list, int textId, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View label = list.getChildAt(i).findViewById(textId);
            if (label != null && text.equals(((TextView) label).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The row of the list whose view textId shows the text, which must be there. */
    public static View listedRow(ViewGroup list, int textId, String text) {
        View row = rowWithText(list, textId, text);
        if (row == null) {
            throw new AssertionError(text + " not listed");
        }
        return row;
    }

    // ------------------------------------------------------------------ popups and dialogs

    /** The view of the popup shown under the tag, or null. */
    public static View popup(FragmentActivity activity, String tag) {
        ShadowLooper.idleMainLooper();
        return shownView(activity.getSupportFragmentManager().findFragmentByTag(tag));
    }

    /** The view of the shown popup of the given class, or null (some popups share a tag). */
    public static View popup(FragmentActivity activity, Class<? extends DialogFragment> type) {
        ShadowLooper.idleMainLooper();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && shownView(fragment) != null) {
                return shownView(fragment);
            }
        }
        return null;
    }

    private static View shownView(Fragment fragment) {
        Dialog dialog = fragment == null ? null : ((DialogFragment) fragment).getDialog();
        return dialog != null && dialog.isShowing() ? fragment.getView() : null;
    }

    public static void clickPopup(FragmentActivity activity, String tag, int button) {
        popup(activity, tag).findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    public static void clickPopup(FragmentActivity activity, Class<? extends DialogFragment> type, int button) {
        popup(activity, type).findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Clicks the button of the last dialog shown (DialogInterface.BUTTON_POSITIVE, ...). */
    public static void clickDialog(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof android.support.v7.app.AlertDialog) {
            ((android.support.v7.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        }
        ShadowLooper.idleMainLooper();
    }

    /** Types the text into the last dialog shown and accepts it; returns the dialog. */
    public static Dialog answerEditDialog(String text) {
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_edit_text)).setText(text);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        return dialog;
    }

    // ------------------------------------------------------------------ pushes

    public static GCMPushReceiverService pushReceiver() {
        return Robolectric.buildService(GCMPushReceiverService.class).create().get();
    }

    /** Hands the pushes the server has for the user to the app, as the Play services host does. */
    public static void deliverPushes(StubServer.User to) {
        deliverPushes(pushReceiver(), to);
    }

    public static void deliverPushes(GCMPushReceiverService receiver, StubServer.User to) {
        List<Map<String, String>> pushes = new ArrayList<>(to.pushes);
        to.pushes.clear();
        for (Map<String, String> push : pushes) {
            receivePush(receiver, push);
        }
    }

    /** A push the server does not send, handed on as the Play services host does. */
    public static void receivePush(GCMPushReceiverService receiver, String... keysAndValues) {
        Map<String, String> push = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            push.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        receivePush(receiver, push);
    }

    private static void receivePush(GCMPushReceiverService receiver, Map<String, String> push) {
        Bundle data = new Bundle();
        for (Map.Entry<String, String> entry : push.entrySet()) {
            data.putString(entry.getKey(), entry.getValue());
        }
        receiver.onMessageReceived(RuntimeEnvironment.getApplication().getString(R.string.gcm_defaultSenderId), data);
    }
}
