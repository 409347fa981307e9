/*
 * Stand-in for the AdColony ad service's SDK (com.jirbo.adcolony), under the obfuscated names this
 * project's code uses: a plain stand-in that fetches and shows no ads. t is the SDK's entry point:
 * it keeps the configured activity, zones and listeners, and counts each zone's video views per
 * day in shared preferences. A video "plays" at once and rewards REWARD_AMOUNT; a zone plays
 * DAILY_VIEW_LIMIT videos a day.
 */
package com.jirbo.adcolony;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Calendar;

public class t {

    public static final int DAILY_VIEW_LIMIT = 3;
    public static final int REWARD_AMOUNT = 5;

    private static final String PREFERENCES = "com.jirbo.adcolony.views";

    static final ArrayList<av> mRewardListeners = new ArrayList<av>();
    private static final ArrayList<z> mAvailabilityListeners = new ArrayList<z>();
    private static Activity mActivity;
    private static String[] mZoneIds = new String[0];
    private static boolean mResumed;

    /**
     * Configures the app and its zones; a new configuration starts with no listeners.
     */
    public static void a(Activity activity, String clientOptions, String appId, String... zoneIds) {
        mActivity = activity;
        mZoneIds = zoneIds;
        mRewardListeners.clear();
        mAvailabilityListeners.clear();
    }

    /**
     * Whether the device is a tablet: a smallest width of 600dp or more.
     */
    public static boolean b() {
        return mActivity.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static void a(av listener) {
        mRewardListeners.add(listener);
    }

    public static void a(z listener) {
        mAvailabilityListeners.add(listener);
    }

    /**
     * Resumes with the activity, then tells the availability listeners on the main thread whether
     * each zone is available: it is while the device is online.
     */
    public static void a(Activity activity) {
        mActivity = activity;
        mResumed = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!mResumed) {
                    return;
                }
                ConnectivityManager connectivityManager = (ConnectivityManager)
                        mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo network = connectivityManager.getActiveNetworkInfo();
                boolean online = network != null && network.isConnected();
                for (String zoneId : mZoneIds) {
                    for (z listener : new ArrayList<z>(mAvailabilityListeners)) {
                        listener.a(online, zoneId);
                    }
                }
            }
        });
    }

    public static void c() {
        mResumed = false;
    }

    static int viewsLeft(String zoneId) {
        SharedPreferences views = mActivity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        return DAILY_VIEW_LIMIT - views.getInt(today() + zoneId, 0);
    }

    static void countView(String zoneId) {
        SharedPreferences views = mActivity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String key = today() + zoneId;
        views.edit().putInt(key, views.getInt(key, 0) + 1).apply();
    }

    private static String today() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        return calendar.get(Calendar.YEAR) + "-" + calendar.get(Calendar.DAY_OF_YEAR) + ":";
    }
}
