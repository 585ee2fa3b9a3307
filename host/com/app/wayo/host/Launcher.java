package com.app.wayo.host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import stubserver.StubServer;

/**
 * Host of the app: starts the replacement server on a free localhost port, points the app's
 * three base URLs at it and launches the manifest's LAUNCHER activity under Robolectric
 * (see {@link LaunchRun}). Run: see README.
 */
public class Launcher {

    public static void main(String[] args) throws Exception {
        StubServer server = StubServer.start(0);
        pointAppAt(server.port());
        Result result = JUnitCore.runClasses(LaunchRun.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The settings that ServicesFactory reads its base URLs from. */
    public static void pointAppAt(int port) {
        // Android's VM name: Retrofit then hands its answers to the main thread, as on a device.
        System.setProperty("java.vm.name", "Dalvik");
        String base = "http://127.0.0.1:" + port;
        System.setProperty("wayo.api.url", base + "/api/");
        System.setProperty("wayo.google.url", base + "/maps/api/");
        System.setProperty("wayo.weather.url", base + "/data/2.5/");
    }
}
