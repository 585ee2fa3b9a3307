package com.app.wayo.activities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.arch.lifecycle.Lifecycle;
import android.os.Parcelable;

import com.app.wayo.TestServer;
import com.app.wayo.entities.httpRequest.users.LoginRequest;
import com.app.wayo.entities.httpResponse.users.LoginRegisterResponseV2;
import com.app.wayo.services.ServicesFactory;
import com.app.wayo.services.broadcast.LocationService;
import com.app.wayo.utils.GlobalDataManager;
import com.app.wayo.utils.SharedPreferencesManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;

/**
 * Test support: a user logged in on the replacement server, Home opened with the extras Splash
 * passes and bound to a running LocationService, and the moves between the screens it opens.
 */
final class HomeFlow {

    private static int users;

    final StubServer server;
    final StubServer.User user;
    final ServiceController<LocationService> service;
    final ActivityController<HomeActivity_> home;

    HomeFlow(String phonePrefix) throws Exception {
        server = TestServer.get();
        user = server.addUser(34, phonePrefix + (++users), "Flow User", "secret");
        LoginRegisterResponseV2 login = ServicesFactory.getInstance().getUsersService()
                .loginV2(new LoginRequest(user.phone, "en", "secret", 34, "1", "android")).execute().body();
        GlobalDataManager.getInstance().setGlobalData(login);
        new SharedPreferencesManager(RuntimeEnvironment.getApplication())
                .writeIntoPreferences("shared_preferences_token", login.getToken());
        service = Robolectric.buildService(LocationService.class).create();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), LocationService.class),
                service.get().onBind(null));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity_.class);
        intent.putExtra("param_user_data", login.getUser());
        intent.putParcelableArrayListExtra("param_groups_data", (ArrayList<? extends Parcelable>) login.getGroups());
        intent.putExtra("param_share_position_link", (Parcelable) login.getActiveLink());
        intent.putExtra("param_selected_group", login.getSelectedGroup());
        home = Robolectric.buildActivity(HomeActivity_.class, intent).setup();
        ShadowLooper.idleMainLooper();
    }

    /** The screen that from started last, created and shown as Android does. */
    static Activity open(Activity from) throws Exception {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    /** Hands the result of a screen that has finished to the screen that started it. */
    static void back(Activity to, Activity finished) {
        assertTrue(finished.isFinishing());
        Shadows.shadowOf(to).receiveResult(finished.getIntent(), Shadows.shadowOf(finished).getResultCode(),
                Shadows.shadowOf(finished).getResultIntent());
    }

    /** Unregisters Home and the service from the event bus the JVM shares. */
    void close() {
        if (home.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            home.pause();
        }
        service.destroy();
    }
}
