/*
 * Holds one custom permission name as a string constant.
 */
package com.evvivia.lifeonline;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.evvivia.lifeonline.permission.JPUSH_MESSAGE";
  }
}
