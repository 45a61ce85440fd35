/*
 * Declares the custom push-message permission name as a constant string.
 */
package com.zenmenia;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.zenmenia.permission.JPUSH_MESSAGE";
    }
}
