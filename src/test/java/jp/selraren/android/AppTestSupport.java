package jp.selraren.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import apistub.ApiStubServer;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/** Starts the web API stand-in on the sample data and waits on the app's background work. */
final class AppTestSupport {
    private AppTestSupport() {
    }

    static ApiStubServer startApi() throws IOException {
        ApiStubServer server = ApiStubServer.start(new File("stubs/api-sample.json"), 0);
        System.setProperty("traveljp.api.base", server.baseUrl());
        return server;
    }

    /** Runs the main looper until the condition holds (background threads get time in between). */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met in time");
    }

    /** The next activity that A started, waiting for it. */
    static Intent nextStarted(Activity a) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }
}
