package oracle.upgrade.autoupgrade.rest;

import java.util.Locale;

import javax.inject.Named;

import oracle.dbtools.plugin.api.conf.ConfigurationSetting;
import oracle.dbtools.plugin.api.di.annotations.Provides;
import oracle.dbtools.plugin.api.i18n.Translatable;

@Provides
public abstract class AutoUpgradeSettings {
    public static final String ENABLED = "autoupgrade.api.enabled";
    @Named(ENABLED)
    private static final ConfigurationSetting _ENABLED = ConfigurationSetting.setting(false, new Translatable() {
        @Override
        public String toString(Iterable<Locale> localePreference) {
            return AutoUpgradeServlet.lang.entxt("SETUP_ENABLE");
        }
    });
    public static final String AULOCATION = "autoupgrade.api.aulocation";
    @Named(AULOCATION)
    private static final ConfigurationSetting _AULOCATION = ConfigurationSetting.setting("", new Translatable() {
        @Override
        public String toString(Iterable<Locale> localePreference) {
            return AutoUpgradeServlet.lang.entxt("SETUP_AUTOUPGRADE_LOCATION");
        }
    });
    public static final String LOGLOCATION = "autoupgrade.api.loglocation";
    @Named(LOGLOCATION)
    private static final ConfigurationSetting _LOGLOCATION = ConfigurationSetting.setting("", new Translatable() {
        @Override
        public String toString(Iterable<Locale> localePreference) {
            return AutoUpgradeServlet.lang.entxt("SETUP_LOG_LOCATION");
        }
    });
    public static final String JVMLOCATION = "autoupgrade.api.jvmlocation";
    @Named(JVMLOCATION)
    private static final ConfigurationSetting _JVMLOCATION = ConfigurationSetting.setting("", new Translatable() {
        @Override
        public String toString(Iterable<Locale> localePreference) {
            return AutoUpgradeServlet.lang.entxt("SETUP_JVM_LOCATION");
        }
    });
}
