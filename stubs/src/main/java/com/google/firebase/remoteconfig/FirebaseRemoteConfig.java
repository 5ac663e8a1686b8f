// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfig (Firebase Remote Config): a
// plain stand-in for this project, not the real library. The parameters are read once from the
// resource remote_config.properties (UTF-8); a parameter that is not there reads as "".
package com.google.firebase.remoteconfig;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.Properties;

public class FirebaseRemoteConfig {

    private static final String RESOURCE = "/remote_config.properties";
    private static FirebaseRemoteConfig instance;

    private final Properties values = new Properties();

    private FirebaseRemoteConfig() {
        final InputStream in = FirebaseRemoteConfig.class.getResourceAsStream(RESOURCE);
        if (in == null) {
            Log.w("FirebaseRemoteConfig", "missing resource " + RESOURCE);
            return;
        }
        try (Reader reader = new InputStreamReader(in, Charset.forName("UTF-8"))) {
            values.load(reader);
        } catch (IOException e) {
            Log.w("FirebaseRemoteConfig", "cannot read " + RESOURCE, e);
        }
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public String getString(String key) {
        return values.getProperty(key, "");
    }
}
