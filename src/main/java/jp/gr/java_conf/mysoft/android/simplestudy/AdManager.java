/*
 * Builds two ad views once and hands the same instances out to screens. prepareAdView must run
 * first, because until then both getters return null. Each getter makes its view visible again
 * before returning it, and the views live in static fields, so they outlast any single activity.
 */
package jp.gr.java_conf.mysoft.android.simplestudy;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdManager {
    private static AdView adView;
    private static AdView adViewBottom;

    /**
     * Each request is marked for child-directed treatment, and loading starts at once, before the
     * view is attached anywhere.
     */
    private static AdView createAdView(Activity context, String adUnitId, AdSize adSize) {
        AdView newAdView = new AdView(context);
        newAdView.setAdUnitId(adUnitId);
        newAdView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder()
                .tagForChildDirectedTreatment(true)
                .build();
        newAdView.loadAd(adRequest);

        return newAdView;
    }

    public static void prepareAdView(Activity context) {
        adView = createAdView(context, "ca-app-pub-XXXXXXXXXXXXXXXX/RECTANGLE_AD_UNIT_ID", AdSize.MEDIUM_RECTANGLE);
        adViewBottom = createAdView(context, "ca-app-pub-XXXXXXXXXXXXXXXX/BANNER_AD_UNIT_ID", AdSize.BANNER);
    }

    public static AdView getAdView() {
        if (adView != null) {
            adView.setVisibility(View.VISIBLE);
        }
        return adView;
    }

    public static AdView getAdViewBottom() {
        if (adViewBottom != null) {
            adViewBottom.setVisibility(View.VISIBLE);
        }
        return adViewBottom;
    }
}
