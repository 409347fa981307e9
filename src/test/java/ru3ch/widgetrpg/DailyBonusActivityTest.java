/*
 * Robolectric tests for the daily bonus screen. They seed BonusCalculator's static bonuses, start
 * DailyBonusActivity, and check which bonus, message and video-button text it shows. AsyncTasks
 * run inline, and each test moves the simulated clock forward by whole days, so bonuses that
 * earlier tests left in the static fields count as stale. Other tests cover being offline,
 * rewarded video plays and their daily limit, the exit button, orientation locking by screen size,
 * and closing on pause when the screen was opened offline.
 */
package ru3ch.widgetrpg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jirbo.adcolony.t;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;

import ru3ch.widgetrpg.game.BonusCalculator;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "ru3ch.widgetrpg.game") // its clock reads go to Robolectric's clock
public class DailyBonusActivityTest {

    /** Bonuses live in static fields: each test runs on a later day than the ones before it. */
    private static int sDay;

    private ActivityController<DailyBonusActivity> mController;
    private DailyBonusActivity mActivity;

    @Before
    public void setUp() {
        // AsyncTask background work runs inline on the calling thread, so only the main-looper
        // idle calls are needed before asserting.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // sDay grows by one in each test, so the clock moves 2, 4, 6 and more days. The days that
        // earlier tests stored bonuses under then no longer match getToday, and getBonus with
        // update treats those bonuses as stale.
        ShadowSystemClock.advanceBy(Duration.ofDays(++sDay * 2));
    }

    private void start() {
        // setup drives create, start and resume. The idle that follows runs queued main-thread
        // work, such as posted task results, before any assertion.
        mController = Robolectric.buildActivity(DailyBonusActivity.class).setup().visible();
        mActivity = mController.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void goOffline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) RuntimeEnvironment
                .getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network, NetworkStatus.isConnected reports false.
        shadowOf(connectivityManager).setActiveNetworkInfo(null);
    }

    private TextView view(int id) {
        return mActivity.findViewById(id);
    }

    private String shown(int id) {
        // Returns null for a hidden or gone view, so one equals check covers both the text and the
        // visibility.
        return view(id).getVisibility() == View.VISIBLE ? view(id).getText().toString() : null;
    }

    /**
     * Expects the type label and signed percent to be visible and the message to be hidden;
     * assertMessageShown checks the reverse.
     */
    private void assertBonusShown(int typeName, String value) {
        assertEquals(mActivity.getString(typeName), shown(R.id.txt_db_bonusType));
        assertEquals(value, shown(R.id.txt_db_bonusValue));
        assertEquals(null, shown(R.id.txt_db_message));
    }

    private void assertMessageShown(int message) {
        assertEquals(mActivity.getString(message), shown(R.id.txt_db_message));
        assertEquals(null, shown(R.id.txt_db_bonusType));
        assertEquals(null, shown(R.id.txt_db_bonusValue));
    }

    private void playVideo() {
        // Clicks the video button, then drains the main looper so that any display update posted
        // by the resulting reward has run.
        mActivity.findViewById(R.id.btn_db_v4vc).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheBonusActiveToday() {
        BonusCalculator.addBonus(BonusCalculator.TYPE_DISTANCE, 15);

        start();

        assertBonusShown(R.string.dailybonus_bonus_distance, "+15%");
    }

    @Test
    public void theFirstActiveTypeWinsAndANegativeValueKeepsItsSign() {
        // REPAIR gets 5 and BUY gets -10, yet BUY is shown. The display is expected to pick by
        // type order, where BUY (3) comes before REPAIR (4), and to print a negative percent with
        // its own minus sign and no plus.
        BonusCalculator.addBonus(BonusCalculator.TYPE_REPAIR, 5);
        BonusCalculator.addBonus(BonusCalculator.TYPE_BUY, -10);

        start();

        assertBonusShown(R.string.dailybonus_bonus_buy, "-10%");
    }

    @Test
    public void withNoBonusTodayItSaysSo() {
        start();

        assertMessageShown(R.string.dailybonus_noBonus);
    }

    @Test
    public void aBonusFromAnEarlierDayIsDropped() {
        BonusCalculator.addBonus(BonusCalculator.TYPE_XP, 20);
        // One day later the stored XP bonus is stale, but a read without update still returns 20,
        // because only update=true resets it.
        ShadowSystemClock.advanceBy(Duration.ofDays(1));
        assertEquals(20, BonusCalculator.getXpBonus(false));

        start();

        // After the screen starts, the stale bonus has been reset to 0 in storage, not just left
        // out of the display.
        assertEquals(0, BonusCalculator.getXpBonus(false));
        assertMessageShown(R.string.dailybonus_noBonus);
    }

    @Test
    public void offlineItSaysNotConnectedAndVideosAreNotAvailable() {
        // An XP bonus exists, but while offline the not-connected message takes the place of the
        // bonus display.
        BonusCalculator.addBonus(BonusCalculator.TYPE_XP, 20);
        goOffline();

        start();

        assertMessageShown(R.string.dailybonus_notConnected);
        assertEquals(mActivity.getString(R.string.dailybonus_v4vc_notAvailable),
                view(R.id.txt_db_v4vc).getText().toString());
    }

    @Test
    public void anUnavailableReportFromAnotherThreadIsShownOnTheUiThread() throws Exception {
        start();
        // A one-element array lets the lambda hand a throwable back, since a local variable cannot
        // be assigned inside it.
        Throwable[] thrown = new Throwable[1];
        Thread adThread = new Thread(() -> {
            try {
                mActivity.a(false, "zone");
            } catch (Throwable e) {
                thrown[0] = e;
            }
        });

        adThread.start();
        // join makes sure the worker's call has returned before the main looper is drained.
        adThread.join();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(null, thrown[0]);
        assertEquals(mActivity.getString(R.string.dailybonus_v4vc_notAvailable),
                view(R.id.txt_db_v4vc).getText().toString());
    }

    @Test
    public void exitButtonClosesTheScreenWithResultOk() {
        start();

        mActivity.findViewById(R.id.btn_db_exit).performClick();

        assertTrue(mActivity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(mActivity).getResultCode());
    }

    @Test
    public void aRewardedVideoGrantsABonusThatTheScreenShows() {
        start();
        assertEquals(mActivity.getString(R.string.dailybonus_v4vc_watch),
                view(R.id.txt_db_v4vc).getText().toString());

        // Before any play the button text invites watching; after one play it offers more, and a
        // single type holds exactly REWARD_AMOUNT percent.
        playVideo();

        assertEquals(mActivity.getString(R.string.dailybonus_v4vc_watchMore),
                view(R.id.txt_db_v4vc).getText().toString());
        assertEquals("+" + t.REWARD_AMOUNT + "%", shown(R.id.txt_db_bonusValue));
        // The reward goes to a type picked at random, so any of the five labels is accepted.
        assertTrue(Arrays.asList(mActivity.getString(R.string.dailybonus_bonus_xp),
                mActivity.getString(R.string.dailybonus_bonus_distance),
                mActivity.getString(R.string.dailybonus_bonus_sell),
                mActivity.getString(R.string.dailybonus_bonus_buy),
                mActivity.getString(R.string.dailybonus_bonus_repair))
                .contains(shown(R.id.txt_db_bonusType)));
    }

    @Test
    public void onceTheDaysViewsAreUsedUpItSaysSoAndPlaysNoMore() {
        start();

        // Plays one more time than DAILY_VIEW_LIMIT allows. The sum over all five types then shows
        // that the extra play granted nothing. The sum is needed because each reward lands on a
        // random type.
        for (int i = 0; i < t.DAILY_VIEW_LIMIT + 1; i++) {
            playVideo();
        }

        assertEquals(mActivity.getString(R.string.dailybonus_v4vc_limit),
                view(R.id.txt_db_v4vc).getText().toString());
        assertEquals(t.DAILY_VIEW_LIMIT * t.REWARD_AMOUNT, BonusCalculator.getXpBonus(false)
                + BonusCalculator.getDistanceBonus(false) + BonusCalculator.getSellBonus(false)
                + BonusCalculator.getBuyBonus(false) + BonusCalculator.getRepairBonus(false));
    }

    /**
     * sw600dp counts as a tablet. In landscape the activity locks landscape; in portrait it leaves
     * the orientation unspecified.
     */
    @Test
    @Config(qualifiers = "sw600dp-land")
    public void aTabletInLandscapeStaysInLandscape() {
        start();

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
                mActivity.getRequestedOrientation());
    }

    @Test
    @Config(qualifiers = "sw600dp-port")
    public void aTabletInPortraitKeepsItsOrientation() {
        start();

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED,
                mActivity.getRequestedOrientation());
    }

    /**
     * With no width qualifier the device is a phone, and the activity forces portrait even when it
     * starts in landscape.
     */
    @Test
    @Config(qualifiers = "land")
    public void aPhoneIsHeldInPortraitWhileAdsAreUsed() {
        start();

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
                mActivity.getRequestedOrientation());
    }

    @Test
    public void openedOfflineItClosesOnItsFirstPause() {
        goOffline();
        start();

        // Opened offline, the first pause finishes the activity; the next test checks that a pause
        // while online leaves it open.
        mController.pause();

        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void openedOnlineItStaysOpenOnPause() {
        start();

        mController.pause();

        assertFalse(mActivity.isFinishing());
    }
}
