package com.app.wayo;

import com.app.wayo.host.Launcher;
import com.google.gson.Gson;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;

/**
 * The replacement server that the tests share (one per test JVM), with the app's base URLs
 * pointed at it, a wait for the app's background calls, the users, groups and places the tests
 * seed on it and the calls other users' phones make to it.
 */
public final class TestServer {

    private static StubServer server;
    private static int users, groups, places;

    private TestServer() {
    }

    public static synchronized StubServer get() {
        if (server == null) {
            try {
                server = StubServer.start(0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            Launcher.pointAppAt(server.port());
        }
        return server;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            Thread.sleep(20);
        }
    }

    /** A registered user (password "secret") with a Spanish number no other user of the JVM has. */
    public static StubServer.User newUser(String name) {
        synchronized (get()) {
            return server.addUser(34, String.format("68%07d", ++users), name, "secret");
        }
    }

    /** A position of the user uploaded to the server now. */
    public static StubServer.Pos position(StubServer.User user, double latitude, double longitude) {
        synchronized (get()) {
            StubServer.Pos position = new StubServer.Pos();
            position.lat = latitude;
            position.lng = longitude;
            position.time = System.currentTimeMillis();
            user.positions.add(position);
            return position;
        }
    }

    /** A private group of the owner with the others as members. */
    public static StubServer.Group group(String name, StubServer.User owner, StubServer.User... members) {
        synchronized (get()) {
            StubServer.Group group = new StubServer.Group();
            group.id = "gt" + (++groups);
            group.name = name;
            group.owner = owner.id;
            group.members.put(owner.id, StubServer.MEMBER);
            for (StubServer.User member : members) {
                group.members.put(member.id, StubServer.MEMBER);
            }
            server.groups.put(group.id, group);
            return group;
        }
    }

    /** A place of the group, made by maker. */
    public static StubServer.Place place(StubServer.Group group, StubServer.User maker, String name, String address,
                                         double latitude, double longitude, int radius) {
        synchronized (get()) {
            StubServer.Place place = new StubServer.Place();
            place.id = "pt" + (++places);
            place.groupId = group.id;
            place.userId = maker.id;
            place.name = name;
            place.address = address;
            place.lat = latitude;
            place.lng = longitude;
            place.radius = radius;
            server.places.put(place.id, place);
            return place;
        }
    }

    /** Another user's POST to the main API, made straight to the server; it must answer 200. */
    public static void postToApi(String path, Object... keysAndValues) throws Exception {
        Map<String, Object> body = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            body.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        call(new Request.Builder().post(RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(body))), path);
    }

    /** Another user's GET to the main API, made straight to the server; it must answer 200. */
    public static void getFromApi(String pathAndQuery) throws Exception {
        call(new Request.Builder().get(), pathAndQuery);
    }

    private static void call(Request.Builder request, String path) throws Exception {
        try (Response response = new OkHttpClient().newCall(request.url(get().baseUrl() + "api/" + path).build()).execute()) {
            assertEquals(path, 200, response.code());
        }
    }
}
