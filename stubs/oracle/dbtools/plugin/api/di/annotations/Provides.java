/*
 * Stand-in for the plugin host's API (no registry serves it): only the members this plug-in calls.
 */
package oracle.dbtools.plugin.api.di.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class that the host provides, optionally as the given type.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Provides {
    /**
     * @return the types this class is provided as
     */
    Class<?>[] value() default {};
}
