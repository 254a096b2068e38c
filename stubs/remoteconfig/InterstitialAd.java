/*
 * Stand-in for the interstitial ad of the app's ad SDK (not served on Maven Central): show() displays nothing,
 * logs the request (tag "RemoteConfig") and at once reports the ad as closed to the callback.
 */
package remoteconfig;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public final class InterstitialAd {
    private boolean loaded = true;
    private int shownCount;

    /** Shows nothing and calls the callback as if the ad had been shown and closed. */
    public void show(Activity activity, Callback callback) {
        shownCount++;
        Log.i(ConfigManager.TAG, "interstitial stand-in: show on " + activity.getClass().getSimpleName()
                + " (nothing shown, " + (loaded ? "loaded" : "not loaded") + ")");
        loaded = false;
        callback.onAdClosed();
    }

    /** Prepares the next ad (the stand-in has nothing to download). */
    public void load(Context context) {
        loaded = true;
        Log.i(ConfigManager.TAG, "interstitial stand-in: next ad loaded");
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** How often show() was called (for tests). */
    public int getShownCount() {
        return shownCount;
    }

    public interface Callback {
        void onAdClosed();
    }
}
