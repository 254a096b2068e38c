/*
 * Stand-in for the remote config settings (Firebase Remote Config's FirebaseRemoteConfigSettings), which is not
 * served on Maven Central. The one setting is where the config values come from: the JSON file named by the Java
 * system property "traveljp.config"; without it the app's bundled asset remote_config.json is used.
 */
package remoteconfig;

public final class ConfigSettings {
    /** Java system property naming the config JSON file. */
    public static final String CONFIG_FILE_PROPERTY = "traveljp.config";
    /** Asset read when no file is named. */
    public static final String DEFAULT_ASSET = "remote_config.json";

    private final String configFile;

    private ConfigSettings(Builder builder) {
        this.configFile = builder.configFile;
    }

    /** The config file path, or null for the bundled asset. */
    public String getConfigFile() {
        return configFile;
    }

    public static final class Builder {
        private String configFile;

        /** Takes the file from the system property "traveljp.config" (unset or empty: the bundled asset). */
        public Builder applyDefaults() {
            String path = System.getProperty(CONFIG_FILE_PROPERTY);
            this.configFile = (path == null || path.isEmpty()) ? null : path;
            return this;
        }

        public Builder setConfigFile(String configFile) {
            this.configFile = configFile;
            return this;
        }

        public ConfigSettings build() {
            return new ConfigSettings(this);
        }
    }
}
