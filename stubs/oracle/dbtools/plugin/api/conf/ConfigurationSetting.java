/*
 * Stand-in for the plugin host's API (no registry serves it): only the members this plug-in calls.
 */
package oracle.dbtools.plugin.api.conf;

import oracle.dbtools.plugin.api.i18n.Translatable;

/**
 * A setting that the host reads from its configuration, with its default and description.
 */
public final class ConfigurationSetting {
    private final Object defaultValue;
    private final Translatable description;

    private ConfigurationSetting(Object defaultValue, Translatable description) {
        this.defaultValue = defaultValue;
        this.description = description;
    }

    /**
     * @param defaultValue the value when the configuration has none
     * @param description what the setting does
     * @return the setting
     */
    public static ConfigurationSetting setting(Object defaultValue, Translatable description) {
        return new ConfigurationSetting(defaultValue, description);
    }

    /**
     * @return the value when the configuration has none
     */
    public Object defaultValue() {
        return defaultValue;
    }

    /**
     * @return what the setting does
     */
    public Translatable description() {
        return description;
    }
}
