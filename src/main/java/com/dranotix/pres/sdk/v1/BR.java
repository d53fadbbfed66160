package com.dranotix.pres.sdk.v1;

/**
 * Ids of the data binding variables used in this module's layouts.
 */
public class BR {
  /**
   * Id 0 stands for all variables; the other ids go in alphabetical order of the variable name.
   */
  public static final int _all = 0;

  public static final int item = 2;

  public static final int page = 3;

  public static final int customTab = 1;

  public static final int player = 4;

  public static final int style = 5;

  public static final int tab = 6;
}
