// Stand-in for the Mobile Ads SDK (an ad service that can't be had here): there is no ad server to
// register with, so initialising does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
