/*
 * Holds the name of the app's cloud-to-device message permission as a string constant.
 */
package com.dorrono.megacurioso;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE="com.dorrono.megacurioso.permission.C2D_MESSAGE";
    }
}
