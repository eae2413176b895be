/*
 * Holds the app's JPush message permission name as a string constant.
 */
package com.evronia;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.evronia.permission.JPUSH_MESSAGE";
    }
}
