// Stand-in for Firebase Remote Config (not served here): the server's template has no values, so a
// fetch succeeds with nothing new, nothing is activated, and getLong gives the default, else 0.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();
    private final Map<String, Object> defaults = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    public Task<Void> setDefaultsAsync(Map<String, Object> values) {
        defaults.clear();
        defaults.putAll(values);
        return Tasks.forResult(null);
    }

    public Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        return Tasks.forResult(null);
    }

    public Task<Boolean> activate() {
        return Tasks.forResult(false);
    }

    public long getLong(String key) {
        Object value = defaults.get(key);
        // A non-numeric default throws here; the SDK gives 0.
        return value == null ? 0 : Long.parseLong(value.toString());
    }

    public FirebaseRemoteConfigInfo getInfo() {
        return new FirebaseRemoteConfigInfo();
    }

    public static class FirebaseRemoteConfigInfo {
        public FirebaseRemoteConfigSettings getConfigSettings() {
            return new FirebaseRemoteConfigSettings();
        }
    }

    public static class FirebaseRemoteConfigSettings {
        /** The SDK's default: 12 hours. */
        public long getMinimumFetchIntervalInSeconds() {
            return 43200;
        }
    }
}
