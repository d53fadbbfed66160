/*
 * Holds the same seven names and ids as the discoveryapi copy, _all zero through tab six.
 */
package com.dranotix.mobile.discovery;

public class BR {
  public static final int _all = 0;

  public static final int customTab = 1;

  public static final int item = 2;

  public static final int page = 3;

  public static final int player = 4;

  public static final int style = 5;

  public static final int tab = 6;
}
