/*
 * Holds the app's JPush message permission name as a constant string.
 */
package com.melreren;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.melreren.permission.JPUSH_MESSAGE";
  }
}
