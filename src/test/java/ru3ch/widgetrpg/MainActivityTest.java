/*
 * Robolectric tests for the watch app's main screen: a four-page pager with a dot indicator, tap,
 * open-on-phone and voice buttons, a first-start intro and a long-press dismiss overlay. Each test
 * names the connected nodes in the wearable.nodes system property and reads what was sent from the
 * Wearable log tag, whose entries take the form sent: path [payload] to node. Started activities,
 * confirmations and speech requests are read from Robolectric's shadow of the activity, and timed
 * UI steps are driven by idling the main looper in simulated time.
 */
package ru3ch.widgetrpg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.support.wearable.activity.ConfirmationActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The tag under which the app's own log lines are expected.
     */
    private static final String APP_LOG_TAG = "---- r3i ----";

    private ActivityController<MainActivity> mController;
    private MainActivity mActivity;

    @Before
    public void setUp() {
        // Runs each AsyncTask's background part at once, on the test's thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // By default one node, phone-1, is connected; a test may widen or clear the list before
        // calling start.
        System.setProperty("wearable.nodes", "phone-1");
    }

    @After
    public void tearDown() {
        // System properties outlive a single test, so the property is cleared to keep later tests
        // from inheriting the node list.
        System.clearProperty("wearable.nodes");
    }

    /** Starts the app and waits until the long-press intro has gone. */
    private void start() {
        mController = Robolectric.buildActivity(MainActivity.class).setup().visible();
        mActivity = mController.get();
        // idleFor runs the tasks that fall due within that span of simulated time, so delayed
        // hides fire without any real waiting.
        idleFor(Duration.ofSeconds(5));
    }

    private static void idleFor(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private void click(int buttonId) {
        mActivity.findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Collects the messages logged under the tag so far, in the order they were logged.
     */
    private static List<String> logged(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    private static List<String> sentMessages() {
        return logged("Wearable");
    }

    private Intent nextStartedActivity() {
        return shadowOf(mActivity).getNextStartedActivity();
    }

    private void assertFailureConfirmation(Intent intent) {
        assertNotNull(intent);
        assertEquals(ConfirmationActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(ConfirmationActivity.FAILURE_ANIMATION,
                intent.getIntExtra(ConfirmationActivity.EXTRA_ANIMATION_TYPE, 0));
        assertEquals(mActivity.getString(R.string.failure_message),
                intent.getStringExtra(ConfirmationActivity.EXTRA_MESSAGE));
    }

    private List<View> dots() {
        ViewGroup indicator = mActivity.findViewById(R.id.page_indicator);
        List<View> dots = new ArrayList<>();
        for (int i = 0; i < indicator.getChildCount(); i++) {
            dots.add(indicator.getChildAt(i));
        }
        return dots;
    }

    /**
     * Index of the first selected dot, or -1 when no dot is selected.
     */
    private int selectedDot() {
        List<View> dots = dots();
        for (int i = 0; i < dots.size(); i++) {
            if (dots.get(i).isSelected()) {
                return i;
            }
        }
        return -1;
    }

    private boolean onScreen(int viewId) {
        return mActivity.findViewById(viewId).getGlobalVisibleRect(new Rect());
    }

    /**
     * Sends a down, move and up gesture across the pager's vertical middle in 20 ms steps.
     * Coordinates are window-relative, so y adds the pager's top offset.
     */
    private void swipe(float fromX, float toX) {
        View content = mActivity.findViewById(R.id.layout_pager);
        int[] origin = new int[2];
        content.getLocationInWindow(origin);
        float y = origin[1] + content.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        mActivity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, y, 0));
        mActivity.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        mActivity.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, toX, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps the voice button, then answers the recognizer request with the given result code and
     * two guesses, the phrase first. The tests expect messages only from the first guess, because
     * "other guess" never produces one.
     */
    private void speak(int resultCode, String phrase) {
        click(R.id.btn_voice_tap);
        Intent request = shadowOf(mActivity).getNextStartedActivityForResult().intent;
        Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList(phrase, "other guess")));
        shadowOf(mActivity).receiveResult(request, resultCode, result);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startShowsFourPagesInOneRowWithDotsAndKeepsTheScreenOn() {
        start();

        assertEquals(4, dots().size());
        assertEquals(0, selectedDot());
        assertTrue(onScreen(R.id.btn_tap));
        assertNotNull(mActivity.findViewById(R.id.btn_open_on_phone));
        assertNotNull(mActivity.findViewById(R.id.btn_voice_tap));
        assertEquals("Tap", ((Button) mActivity.findViewById(R.id.btn_tap)).getText().toString());
        // FLAG_KEEP_SCREEN_ON is tested as a bit, because other window flags may be set as well.
        assertTrue((mActivity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void longPressIntroShowsOnTheFirstStartOnly() {
        // The first activity shows the intro. The second, built in the same test, must not, so the
        // seen state has to survive from one instance to the next.
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        View overlay = first.findViewById(R.id.dismiss_overlay);
        assertTrue(overlay.isShown());
        assertTrue(texts(overlay).contains(first.getString(R.string.long_press_intro)));
        idleFor(Duration.ofSeconds(5));
        assertFalse(overlay.isShown());

        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        assertFalse(second.findViewById(R.id.dismiss_overlay).isShown());
    }

    @Test
    public void connectsOnResumeAndDisconnectsOnPause() {
        start();
        assertTrue(logged(APP_LOG_TAG).contains("wearable: wearable api client connected"));

        // While paused, a tap sends nothing and shows the failure confirmation instead. After
        // resume the same tap reaches phone-1 with payload 1.
        mController.pause();
        click(R.id.btn_tap);
        assertTrue(sentMessages().isEmpty());
        assertFailureConfirmation(nextStartedActivity());

        mController.resume();
        shadowOf(Looper.getMainLooper()).idle();
        click(R.id.btn_tap);
        assertEquals(Arrays.asList("sent: /register-tap [1] to phone-1"), sentMessages());
    }

    @Test
    public void swipesMoveBetweenPagesAndTheDotsFollow() {
        start();
        int width = mActivity.findViewById(R.id.layout_pager).getWidth();

        // A right-to-left swipe from 80% to 20% of the width moves to page 1; the reverse swipe
        // returns to page 0.
        swipe(width * 0.8f, width * 0.2f);
        assertEquals(1, selectedDot());
        assertTrue(onScreen(R.id.btn_open_on_phone));
        assertFalse(onScreen(R.id.btn_tap));

        swipe(width * 0.2f, width * 0.8f);
        assertEquals(0, selectedDot());
        assertTrue(onScreen(R.id.btn_tap));

        // There is no page before the first one.
        swipe(width * 0.2f, width * 0.8f);
        assertEquals(0, selectedDot());
        assertTrue(onScreen(R.id.btn_tap));
    }

    @Test
    public void tapSendsOneTapToEveryConnectedNode() {
        // Overrides setUp's single node before start.
        System.setProperty("wearable.nodes", "phone-1,phone-2");
        start();

        click(R.id.btn_tap);

        // The messages are compared as sets, because the order of sends to the nodes is not fixed.
        assertEquals(new HashSet<>(Arrays.asList("sent: /register-tap [1] to phone-1",
                "sent: /register-tap [1] to phone-2")), new HashSet<>(sentMessages()));
        // A successful tap starts no confirmation activity.
        assertNull(nextStartedActivity());
    }

    @Test
    public void tapWithNoConnectedNodeShowsTheFailureConfirmation() {
        // With no node listed, the tap has nowhere to go.
        System.clearProperty("wearable.nodes");
        start();

        click(R.id.btn_tap);

        assertTrue(sentMessages().isEmpty());
        assertFailureConfirmation(nextStartedActivity());
    }

    @Test
    public void openOnPhoneShowsTheOpenOnPhoneConfirmation() {
        start();

        click(R.id.btn_open_on_phone);

        assertEquals(Arrays.asList("sent: /start-handheld-app [] to phone-1"), sentMessages());
        Intent confirmation = nextStartedActivity();
        assertEquals(ConfirmationActivity.OPEN_ON_PHONE_ANIMATION,
                confirmation.getIntExtra(ConfirmationActivity.EXTRA_ANIMATION_TYPE, 0));
        // The open-on-phone confirmation carries no message text, unlike the failure confirmation.
        assertFalse(confirmation.hasExtra(ConfirmationActivity.EXTRA_MESSAGE));
    }

    @Test
    public void openOnPhoneWhoseSendFailsShowsTheFailureConfirmation() {
        start();

        // performClick runs without idling, so the send is still queued when the node list is
        // cleared below.
        mActivity.findViewById(R.id.btn_open_on_phone).performClick();
        // The phone leaves after it was listed and before the message reached it.
        System.clearProperty("wearable.nodes");
        shadowOf(Looper.getMainLooper()).idle();

        assertFailureConfirmation(nextStartedActivity());
        assertTrue(logged(APP_LOG_TAG).contains("wearable: failed to send message with status code: 1"));
    }

    @Test
    public void voiceButtonStartsTheSpeechRecognizerAndAPhraseTapsOncePerWord() {
        start();

        click(R.id.btn_voice_tap);
        Intent request = shadowOf(mActivity).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.getAction());
        assertEquals(RecognizerIntent.LANGUAGE_MODEL_FREE_FORM,
                request.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL));
        assertEquals(mActivity.getString(R.string.voice_label),
                request.getStringExtra(RecognizerIntent.EXTRA_PROMPT));

        // Four words separated in one place by a double space still count as 4, so empty pieces
        // between spaces are not counted as words.
        speak(Activity.RESULT_OK, "Attack  the dragon now");
        assertEquals(Arrays.asList("sent: /register-tap [4] to phone-1"), sentMessages());
    }

    @Test
    public void voicePhrasesOpenThePhoneAppOrSendTheSecretTap() {
        start();

        speak(Activity.RESULT_OK, "Open on phone");
        speak(Activity.RESULT_OK, "open on the phone");
        speak(Activity.RESULT_OK, "I love it");

        assertEquals(Arrays.asList("sent: /start-handheld-app [] to phone-1",
                "sent: /start-handheld-app [] to phone-1",
                "sent: /register-tap [33] to phone-1"), sentMessages());
    }

    @Test
    public void cancelledRecognitionSendsNothing() {
        start();

        // A cancelled result sends nothing, even though it carries a phrase.
        speak(Activity.RESULT_CANCELED, "tap tap");

        assertTrue(sentMessages().isEmpty());
    }

    @Test
    public void longPressShowsTheDismissOverlayThatDropsActionsAndClosesTheApp() {
        start();
        View overlay = mActivity.findViewById(R.id.dismiss_overlay);
        // A held touch with no up event. Two simulated seconds are enough for it to register as a
        // long press.
        long down = SystemClock.uptimeMillis();
        mActivity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 20, 20, 0));
        idleFor(Duration.ofSeconds(2));
        assertTrue(overlay.isShown());

        // While the overlay is up, clicks on the tap and voice buttons neither send a message nor
        // start any activity.
        click(R.id.btn_tap);
        click(R.id.btn_voice_tap);
        assertTrue(sentMessages().isEmpty());
        assertNull(nextStartedActivity());

        // The overlay's first Button child closes the app.
        findButton(overlay).performClick();
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void helpPageShowsItsHeaderAndDescription() {
        start();

        View help = null;
        // The pager holds its pages as fragments, so the help page's view is found through the
        // fragment manager.
        for (Fragment fragment : mActivity.getFragmentManager().getFragments()) {
            if (fragment instanceof HelpFragment) {
                help = fragment.getView();
            }
        }

        // texts walks the view tree depth-first, so the expected order is the header, then the
        // description.
        assertEquals(Arrays.asList(mActivity.getString(R.string.help_header),
                mActivity.getString(R.string.help_description)), texts(help));
    }

    @Test
    public void receivedMessagesAndPeersAreLogged() {
        start();

        // The event arguments are given as lambdas that supply only a path or a node id. The peer
        // log lines are expected without the id.
        mActivity.onMessageReceived(() -> "/hello");
        mActivity.onPeerConnected(() -> "phone-2");
        mActivity.onPeerDisconnected(() -> "phone-2");

        List<String> log = logged(APP_LOG_TAG);
        assertTrue(log.contains("wearable: message received: /hello"));
        assertTrue(log.contains("wearable: peer connected"));
        assertTrue(log.contains("wearable: peer disconnected"));
    }

    /**
     * Collects the text of every TextView under view in depth-first order. A TextView's children
     * are not searched, and a null view gives an empty list.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * Returns the overlay's first direct Button child, or null if it has none; nested buttons are
     * not searched.
     */
    private static Button findButton(View overlay) {
        for (int i = 0; i < ((ViewGroup) overlay).getChildCount(); i++) {
            if (((ViewGroup) overlay).getChildAt(i) instanceof Button) {
                return (Button) ((ViewGroup) overlay).getChildAt(i);
            }
        }
        return null;
    }
}
