/*
 * Holds the app's custom JPUSH_MESSAGE permission name as a string constant.
 */
package com.dorvovik.smartlogistics;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.dorvovik.smartlogistics.permission.JPUSH_MESSAGE";
    }
}
