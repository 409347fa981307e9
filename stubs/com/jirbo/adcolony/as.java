/*
 * Stand-in for the AdColony ad service's SDK (com.jirbo.adcolony), under the obfuscated names this
 * project's code uses: a plain stand-in. as is a reward video for a zone: d() gives the views left
 * today, c() plays it (see t).
 */
package com.jirbo.adcolony;

public class as extends y {

    private final String mZoneId;
    private aa mListener;

    public as(String zoneId) {
        mZoneId = zoneId;
    }

    /**
     * Sets the listener told when the video starts and finishes.
     */
    public as a(aa listener) {
        mListener = listener;
        return this;
    }

    public int d() {
        return t.viewsLeft(mZoneId);
    }

    /**
     * Plays the video: tells the ad listener it started and finished, then rewards each reward
     * listener. Once the day's views are used up, it plays nothing.
     */
    public void c() {
        if (d() <= 0) {
            return;
        }
        if (mListener != null) {
            mListener.b(this);
        }
        t.countView(mZoneId);
        mShown = true;
        if (mListener != null) {
            mListener.a(this);
        }
        for (av listener : t.mRewardListeners) {
            listener.a(new aw(true, t.REWARD_AMOUNT));
        }
    }
}
