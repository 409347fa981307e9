package ru3ch.common;

import android.widget.Toast;

import com.google.android.gms.ads.AdListener;

import ru3ch.widgetrpg.entities.TagContainer;

/**
 * Customized add events listener for AdViewer class.
 */
class AdViewerAdListener extends AdListener {
    final AdViewer viewer;

    AdViewerAdListener(AdViewer viewer) {
        super();

        this.viewer = viewer;
    }

    /**
     * Callback method that is called when an ad was not loaded and a new ad request will issued
     * soon.
     */
    @Override
    public void onAdFailedToLoad(int errorCode) {
        // Only the view is hidden. The hide flag stays clear, so a later resume may request a load
        // again.
        viewer.hideAd();
    }

    /**
     * Callback method that is called after an ad is received successfully.
     */
    @Override
    public void onAdLoaded() {
    }

    /**
     * Callback method that is called when an ad was clicked.
     */
    @Override
    public void onAdOpened() {
        // With a threshold of 999 or no connection, openings are not counted. The counter is not
        // reset here, so every opening past the threshold hides again and restamps the time.
        if (TagContainer.getAPThreshold() != 999 && ConnectivityHelper.isConnectedToInternet(viewer.mContext)) {
            viewer.mAdsOpened++;
            if (viewer.mAdsOpened >= TagContainer.getAPThreshold()) {
                viewer.hide();
                viewer.mHideTimeStamp = TagContainer.getCurrentDateTime();
                if (!TagContainer.getAPMessage().equals("")) {
                    Toast.makeText(viewer.mContext, TagContainer.getAPMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
