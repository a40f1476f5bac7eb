/*
 * Exposes the push-receive permission name as a string constant.
 */
package com.rennolix.tjp;

public final class Manifest {
  public static final class permission {
    public static final String XGPUSH_RECEIVE = "com.seldadex.tjp.permission.XGPUSH_RECEIVE";
  }
}
