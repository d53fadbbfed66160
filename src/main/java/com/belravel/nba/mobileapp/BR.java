/*
 * Numeric ids of the data-binding variables; setVariable implementations compare against them, as
 * with style and page.
 */
package com.belravel.nba.mobileapp;

public class BR {
  public static final int _all = 0;

  public static final int customTab = 1;

  public static final int item = 2;

  public static final int page = 3;

  public static final int player = 4;

  public static final int style = 5;

  public static final int tab = 6;
}
