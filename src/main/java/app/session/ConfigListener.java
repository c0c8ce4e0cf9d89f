package app.session;

/** Told when the online report configuration changes. */
public interface ConfigListener {

    /**
     * Called with the configuration as last saved; unset values are read through the getters'
     * defaults.
     */
    void applyConfig(ConfigManager.ConfigData configData);
}
