package jp.selraren.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import apistub.ApiStubServer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.function.UnaryOperator;

/** Starts the web API stand-in on the sample data and waits on the app's background work. */
final class AppTestSupport {
    private AppTestSupport() {
    }

    static ApiStubServer startApi() throws IOException {
        ApiStubServer server = ApiStubServer.start(new File("stubs/api-sample.json"), 0);
        System.setProperty("traveljp.api.base", server.baseUrl());
        return server;
    }

    /** The stand-in on the sample data as EDIT changes it. */
    static ApiStubServer startApi(UnaryOperator<String> edit) throws IOException {
        String sample = new String(Files.readAllBytes(new File("stubs/api-sample.json").toPath()), StandardCharsets.UTF_8);
        File data = File.createTempFile("api", ".json");
        data.deleteOnExit();
        Files.write(data.toPath(), edit.apply(sample).getBytes(StandardCharsets.UTF_8));
        ApiStubServer server = ApiStubServer.start(data, 0);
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
