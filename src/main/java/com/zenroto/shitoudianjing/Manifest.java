/*
 * Holds one string constant naming a custom app permission.
 */
package com.zenroto.shitoudianjing;

public final class Manifest {
  public static final class permission {
    public static final String shitoudianjing = "getui.permission.GetuiService.com.zhengzhou.shitoudianjing";
  }
}
