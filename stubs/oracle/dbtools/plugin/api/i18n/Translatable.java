/*
 * Stand-in for the plugin host's API (no registry serves it): only the members this plug-in calls.
 */
package oracle.dbtools.plugin.api.i18n;

import java.util.Locale;

/**
 * A text the host shows in the preferred locale.
 */
public interface Translatable {
    /**
     * @param localePreference locales, most preferred first
     * @return the text
     */
    String toString(Iterable<Locale> localePreference);
}
