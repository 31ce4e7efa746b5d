package com.appodeal.ads;

import android.app.Activity;

/**
 * Stand-in for the Appodeal ad service, which is not part of this project: it takes the calls the
 * game makes and shows no ad.
 */
public final class Appodeal
{
  private Appodeal() { }

  public static void initialize(Activity activity, String appKey) { }

  /**
   * Always returns false and shows nothing here, while the real SDK shows an ad when one is
   * loaded.
   */
  public static boolean show(Activity activity, int adTypes) { return false; }
}
