/*
 * Integer ids that data binding uses for bindable properties and layout variables; _all, 0, stands
 * for every property.
 */
package com.nortenex.jsq;

public class BR {
  public static final int _all = 0;

  public static final int adShowTime = 1;

  public static final int adShowTimeText = 2;

  public static final int bean = 3;

  public static final int imageURL = 4;

  public static final int model = 5;

  public static final int node = 6;

  public static final int resource = 7;

  public static final int skipTime = 8;

  public static final int startTime = 9;
}
