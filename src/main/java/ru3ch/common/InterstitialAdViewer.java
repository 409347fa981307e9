package ru3ch.common;

import android.content.Context;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import ru3ch.widgetrpg.R;

/**
 * Custom control for a specific Google Ad interstitial.
 */
public class InterstitialAdViewer {

    private InterstitialAd mInterstitialAd;

    public InterstitialAdViewer(Context context) {
        initializeAd(context);
    }

    /**
     * If setup fails, mInterstitialAd stays null and the failure is swallowed.
     */
    private void initializeAd(Context context) {
        try {
            MobileAds.initialize(context, context.getString(R.string.ad_app_id));

            this.mInterstitialAd = new InterstitialAd(context);
            this.mInterstitialAd.setAdUnitId(context.getString(R.string.ad_interstitial_unit_id));
        } catch (Exception ignored) {
            // If error occurs, then user cannot view interstitial ad.
            // This is fine.
        }
    }

    public void displayAd() {
        // An ad is shown only when isAdLoaded reports true. Any exception, such as a null ad left
        // by failed setup, means no ad.
        try {
            if (isAdLoaded()) {
                this.mInterstitialAd.show();
            }
        } catch (Exception ignored) {
            // If error occurs, just don't show ad.
        }
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void loadAd() {
    }
}
