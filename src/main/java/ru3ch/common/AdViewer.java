package ru3ch.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.Date;

import ru3ch.widgetrpg.R;
import ru3ch.widgetrpg.entities.BillingItemList;
import ru3ch.widgetrpg.entities.TagContainer;

/**
 * Control for handling of advertisement.
 */
public class AdViewer extends LinearLayout {
    /**
     * Ad openings, counted and compared with the threshold by AdViewerAdListener.
     */
    final private AdView mAdView;
    Context mContext;
    private boolean mIsHidden;
    int mAdsOpened;
    Date mHideTimeStamp;

    public AdViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mIsHidden = false;
        mAdsOpened = 0;
        // Starting at the epoch means a hide the listener did not stamp is already more than 480
        // minutes old at the next resume.
        mHideTimeStamp = new Date(0);

        MobileAds.initialize(this.mContext, mContext.getString(R.string.ad_app_id));

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mAdView = (AdView) inflater.inflate(R.layout.ad_viewer, this).findViewById(R.id.adView);
    }

    final void hideAd() {
        mAdView.setVisibility(View.GONE);
    }

    private void loadAd() {
    }

    /**
     * Call this function to release ad elements (for instance, from Activity.onDestroy()).
     */
    public void destroy() {
        // If destroying fails, the view is only hidden and the exception goes no further.
        try {
            mAdView.destroy();
        }
        catch (Exception ignored) {
            hideAd();
        }
    }

    /**
     * Call this function to show this control.
     */
    public void display() {
        mIsHidden = false;
        resume();
    }

    /**
     * If display is TRUE, show this control. If no - hide from user.
     */
    public void display(boolean display) {
        if (display) {
            display();
        }
        else {
            hide();
        }
    }

    /**
     * Call this function to hide this control.
     */
    public void hide() {
        mIsHidden = true;
        hideAd();
    }

    /**
     * Give information about command to hide or to show ad.
     */
    public boolean isHidden() {
        return mIsHidden;
    }

    /**
     * Call this function to pause the AdView.
     */
    public void pause() {
        try {
            mAdView.pause();
        }
        catch (Exception ignored) {
            hideAd();
        }
    }

    /**
     * Call this function to continue execution of AdView.
     */
    public void resume() {
        try {
            // Owning remove_ads keeps the control hidden and skips resuming the ad view. The
            // isHidden check keeps repeated resumes from calling hide again.
            if (BillingItemList.getItem("remove_ads").isOwned()) {
                if (!isHidden()) {
                    hide();
                }
            }
            else {
                mAdView.resume();

                // Hidden ads come back when the threshold is 999 or after 8 hours
                if (isHidden()) {
                    // Elapsed ms / 60000 gives whole minutes, and the result must exceed 480. A
                    // gap of exactly 28,800,000 ms (480) stays hidden; 28,860,000 ms (481) shows
                    // again.
                    if (TagContainer.getAPThreshold() == 999 ||
                            (TagContainer.getCurrentDateTime().getTime() - mHideTimeStamp.getTime()) / 60000 > 480) {
                        mIsHidden = false;
                    }
                }

                // A load is requested only for a view that is not visible and whose hide flag is
                // clear.
                if (mAdView.getVisibility() != VISIBLE && !isHidden()) {
                    loadAd();
                }
            }
        }
        catch (Exception ignored) {
            hideAd();
        }
    }
}
