/*
 * Holds the name of the app's cloud-to-device message permission.
 */
package com.dravaza.dailyGK;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.dravaza.dailyGK.permission.C2D_MESSAGE";
    }
}
