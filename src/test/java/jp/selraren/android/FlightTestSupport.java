package jp.selraren.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import apistub.ApiStubServer;

/** Shared helpers of the flight tests: stopping the web API stand-in (AppTestSupport.startApi starts it) and push-style intents. */
final class FlightTestSupport {

    private FlightTestSupport() {
    }

    static void stopServer(ApiStubServer server) {
        System.clearProperty("traveljp.api.base");
        server.stop();
    }

    /** The intent a push builds: its data as string extras, click_action naming the activity. */
    static Intent pushIntent(Class<?> activity, String departure, String destination, String year, String month, String day) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), activity);
        intent.putExtra("click_action", activity.getName());
        intent.putExtra("air_departure_airport_id", departure);
        intent.putExtra("air_destination_airport_id", destination);
        intent.putExtra("air_departure_year", year);
        intent.putExtra("air_departure_month", month);
        intent.putExtra("air_departure_date", day);
        return intent;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (the load answers from another thread). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }
}
