/*
 * Stand-in for the remote config service with its interstitial ad (Firebase Remote Config + an ad SDK), which are
 * not served on Maven Central. Values come from a local JSON file instead of a server (see ConfigSettings):
 * a JSON object whose keys are the config keys; a string value is served as it is, any other value (object,
 * array) as its JSON text. fetch() reads the file, getLoader().load() activates what was read (or the bundled
 * asset when no file is set) and then calls the listener on the main thread, getValue() answers from the
 * activated values ("" for an unknown key, as the real service does). Everything it does is logged (tag
 * "RemoteConfig").
 */
package remoteconfig;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class ConfigManager {
    static final String TAG = "RemoteConfig";
    private static ConfigManager instance;

    private ConfigSettings settings = new ConfigSettings.Builder().applyDefaults().build();
    private Map<String, String> fetched;
    private final Map<String, String> active = new HashMap<>();
    private final InterstitialAd ads = new InterstitialAd();
    private final ConfigLoader loader = new ConfigLoader(this);

    private ConfigManager() {
    }

    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    public synchronized void setSettings(ConfigSettings settings) {
        this.settings = settings;
    }

    /** Reads the config file named by the settings (the bundled asset is read on load, it needs a Context). */
    public synchronized void fetch() {
        String file = settings.getConfigFile();
        if (file == null) {
            fetched = null;
            return;
        }
        try (InputStream in = new FileInputStream(file)) {
            fetched = parse(readAll(in));
            Log.i(TAG, "fetched " + fetched.size() + " values from " + file);
        } catch (IOException | JSONException e) {
            fetched = null;
            Log.e(TAG, "cannot read config file " + file + ": " + e);
        }
    }

    /** Makes the fetched values (or, when none were fetched, the bundled asset's) the ones served. */
    synchronized void activate(Context context) {
        Map<String, String> values = fetched;
        if (values == null) {
            try (InputStream in = context.getAssets().open(ConfigSettings.DEFAULT_ASSET)) {
                values = parse(readAll(in));
                Log.i(TAG, "using the bundled " + ConfigSettings.DEFAULT_ASSET);
            } catch (IOException | JSONException e) {
                Log.e(TAG, "cannot read " + ConfigSettings.DEFAULT_ASSET + ": " + e);
                return;
            }
        }
        active.clear();
        active.putAll(values);
    }

    public synchronized String getValue(String key) {
        String value = active.get(key);
        return value == null ? "" : value;
    }

    public InterstitialAd getAds() {
        return ads;
    }

    public ConfigLoader getLoader() {
        return loader;
    }

    private static Map<String, String> parse(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        Map<String, String> values = new HashMap<>();
        Iterator<String> keys = root.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = root.get(key);
            values.put(key, value instanceof String ? (String) value : String.valueOf(value));
        }
        return values;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Stand-in for fetch-and-activate with a completion listener. */
    public static final class ConfigLoader {
        private final ConfigManager manager;

        ConfigLoader(ConfigManager manager) {
            this.manager = manager;
        }

        /** Activates the values, then calls the listener on the activity's main thread. */
        public void load(final Activity activity, final Listener listener) {
            manager.activate(activity);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onConfigLoaded();
                }
            });
        }

        public interface Listener {
            void onConfigLoaded();
        }
    }
}
