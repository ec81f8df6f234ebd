// Stand-in for the Google Mobile Ads SDK (no registry serves it): the listener InterstitialAd calls.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
