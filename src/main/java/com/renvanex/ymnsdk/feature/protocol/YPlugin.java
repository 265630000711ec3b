package com.renvanex.ymnsdk.feature.protocol;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a channel plug-in class for the ymnsdk core.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface YPlugin {
    /**
     * Read at run time; each enum has a single constant, so both values are fixed.
     */
    Entrance entrance();

    Policy strategy();

    enum Entrance {
        ACTIVITY
    }

    enum Policy {
        FORCE
    }
}
