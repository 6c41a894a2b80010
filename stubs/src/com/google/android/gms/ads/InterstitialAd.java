// Stand-in for the Mobile Ads SDK's interstitial (an ad service that can't be had here): its loads
// always fail with "no fill", so there is never an ad to show.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd implements AdRequest.AdHolder {
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public AdListener getAdListener() {
        return adListener;
    }

    public void loadAd(AdRequest request) {
        request.failLater(this);
    }

    public void show() {
    }
}
