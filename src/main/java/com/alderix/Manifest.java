/*
 * Holds two custom permission name constants, each prefixed with the app's package.
 */
package com.alderix;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.alderix.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="com.alderix.permission.MAPS_RECEIVE";
    }
}
