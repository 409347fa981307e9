/*
 * Runs the watch-side screen: a swipeable pager of four fragments whose button presses all arrive
 * through one FragmentListener and are turned into Wearable messages sent to every connected node.
 * A tap sends the value 1 on the tap path, the open-on-phone page sends an empty payload on the
 * start path, and the voice page launches speech recognition, whose result is mapped to a path and
 * a payload. Each send runs in an AsyncTask that blocks on the connected-node list, then reports
 * the outcome with a ConfirmationActivity animation. The GoogleApiClient is built in onCreate,
 * connected in onResume and disconnected in onPause, and a long press anywhere shows the dismiss
 * overlay.
 */
package ru3ch.widgetrpg;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v4.view.GestureDetectorCompat;
import android.support.wearable.activity.ConfirmationActivity;
import android.support.wearable.view.DismissOverlayView;
import android.support.wearable.view.DotsPageIndicator;
import android.support.wearable.view.GridViewPager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Locale;

public class MainActivity extends Activity
        implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        MessageApi.MessageListener,
        NodeApi.NodeListener{

    /**
     * Bottom margins in pixels for the page indicator, chosen in the insets listener by whether
     * the screen is round.
     */
    private static final int PAGE_INDICATOR_MARGIN_BOTTOM_ROUND = 31;
    private static final int PAGE_INDICATOR_MARGIN_BOTTOM = 5;

    private static final String LOG_TAG = "---- r3i ----";

    /**
     * Request code that lets onActivityResult pick out the speech recognizer's answer from any
     * other activity result.
     */
    private static final int SPEECH_REQUEST_CODE = 1;

    /* Paths for the Wearable.MessageApi sendMessage calls. */
    private static final String START_HANDHELD_APP_PATH = "/start-handheld-app";
    private static final String REGISTER_TAP_PATH = "/register-tap";

    /* Voice commands */
    private static final String VOICE_CMD_SCRT = "i love it";
    /**
     * Spoken text is lowercased before comparison, so these phrases must stay all lowercase or
     * they can never match.
     */
    private static final String VOICE_CMD_OPEN_1 = "open on phone";
    private static final String VOICE_CMD_OPEN_2 = "open on the phone";

    private DismissOverlayView mDismissOverlayView;
    private GoogleApiClient mGoogleApiClient;

    private String mFailureMessage;
    private GestureDetectorCompat mGestureDetector;
    /**
     * Prompt shown by the speech recognizer, loaded from resources in initializeLayout.
     */
    private String mTapByVoice;

    /**
     * One listener shared by the three button fragments; its onAction is the only route from a
     * page press to a message.
     */
    private FragmentListener mFragmentsListener;

    @Override
    public void onConnected(Bundle connectionHint) {
        Log.d(LOG_TAG, "wearable: wearable api client connected");
        // Listeners are added only once the client is connected, and onPause removes them again.
        Wearable.MessageApi.addListener(mGoogleApiClient, this);
        Wearable.NodeApi.addListener(mGoogleApiClient, this);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.d(LOG_TAG, "wearable: wearable api connection suspended");
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.d(LOG_TAG, "wearable: wearable api connection failed");
    }

    @Override
    public void onPeerConnected(Node node) {
        Log.d(LOG_TAG, "wearable: peer connected");
    }

    @Override
    public void onPeerDisconnected(Node node) {
        Log.d(LOG_TAG, "wearable: peer disconnected");
    }

    /**
     * Whether the device is held in landscape now.
     */
    public static boolean isLandscapeMode() {
        return Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //set the layout (square/rectangular/circular) specific main activity
        initializeLayout();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The client is built in initializeLayout, so onCreate must run first; each resume
        // reconnects after the disconnect in onPause.
        mGoogleApiClient.connect();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removal happens before disconnect, while the client still holds the listeners added in
        // onConnected.
        Wearable.MessageApi.removeListener(mGoogleApiClient, this);
        Wearable.NodeApi.removeListener(mGoogleApiClient, this);
        mGoogleApiClient.disconnect();
    }

    /**
     * Set up for both Rectangular and Round watchfaces
     * Single View interface design for both Round and Rectangular Wearables.
     */
    private void initializeLayout() {
        setContentView(R.layout.activity_main);

        // Keeps the display active as long as the application is running.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        /*
         * Resources for views.
         * Load resources.
         */
        final Resources res = this.getResources();
        // Cached here because displayAnimation and displaySpeechRecognizer read them later, from
        // result callbacks.
        mFailureMessage = res.getString(R.string.failure_message);
        mTapByVoice = res.getString(R.string.voice_label);

        /*
         * DismissOverlayView
         * Creates dismiss overlay to present when the user performs a long press on the display.
         */
        mDismissOverlayView = (DismissOverlayView) findViewById(R.id.dismiss_overlay);
        mDismissOverlayView.setIntroText(R.string.long_press_intro);
        mDismissOverlayView.showIntroIfNecessary();

        // Receives every touch from dispatchTouchEvent, so a long press anywhere on screen shows
        // the dismiss overlay.
        mGestureDetector =
                new GestureDetectorCompat(this, new LongPressListener());

        /*
         * Pager pages: tap, open on phone, voice tap and help.
         */
        mFragmentsListener = new FragmentsListener();
        Fragment fragPrimary = new TapFragment();
        Fragment fragSecondary = new OpenOnPhoneFragment();
        Fragment fragTertiary = new VoiceFragment();
        Fragment fragQuaternary = new HelpFragment();
        ((TapFragment)fragPrimary).setListener(mFragmentsListener);
        ((OpenOnPhoneFragment)fragSecondary).setListener(mFragmentsListener);
        ((VoiceFragment)fragTertiary).setListener(mFragmentsListener);

        // List order is the pager's column order: tap, open on phone, voice, help; the help page
        // gets no listener because it reports no action.
        ArrayList<Fragment> fragArray = new ArrayList<Fragment>();
        fragArray.add(fragPrimary);
        fragArray.add(fragSecondary);
        fragArray.add(fragTertiary);
        fragArray.add(fragQuaternary);

        FragmentGrdPagerAdapter pagerAdapter = new FragmentGrdPagerAdapter(getFragmentManager(), fragArray);

        final DotsPageIndicator dotsPageIndicator = (DotsPageIndicator) findViewById(R.id.page_indicator);

        final GridViewPager pager = buildGridViewPagerPlus();

        pager.setAdapter(pagerAdapter);
        // Keeps every other column of row 0 loaded, so the pages beside the visible one stay alive
        // while swiping.
        pager.setOffscreenPageCount(pagerAdapter.getColumnCount(0) - 1);
        pager.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                // Adjust page margins:
                //   A little extra horizontal spacing between pages looks a bit
                //   less crowded on a round display.
                final boolean round = insets.isRound();
                int rowMargin = res.getDimensionPixelOffset(round ?
                        R.dimen.page_row_margin_round : R.dimen.page_row_margin);
                int colMargin = res.getDimensionPixelOffset(round ?
                        R.dimen.page_column_margin_round : R.dimen.page_column_margin);
                pager.setPageMargins(rowMargin, colMargin);

                // GridViewPager relies on insets to properly handle
                // layout for round displays. They must be explicitly
                // applied since this listener has taken them over.
                pager.onApplyWindowInsets(insets);

                // Puts the page indicator 31 px above the bottom on round screens and 5 px above
                // it otherwise.
                ViewGroup.MarginLayoutParams l = (ViewGroup.MarginLayoutParams) dotsPageIndicator.getLayoutParams();
                l.setMargins(0, 0, 0, round ? PAGE_INDICATOR_MARGIN_BOTTOM_ROUND : PAGE_INDICATOR_MARGIN_BOTTOM);
                dotsPageIndicator.setLayoutParams(l);

                // The insets are returned unchanged; the pager has already applied them above.
                return insets;
            }
        });

        dotsPageIndicator.setPager(pager);
        dotsPageIndicator.setDotFadeWhenIdle(true);

        // The client is only connected in onResume, so no connection callbacks arrive during this
        // setup.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    private GridViewPager buildGridViewPagerPlus(){
        final GridViewPager pagerPlus = new GridViewPagerPlus(this);
        // The pager is built in code, so it gets a unique view id here instead of one from the
        // layout.
        pagerPlus.setId(View.generateViewId());

        final GridViewPager.LayoutParams layoutParams = new GridViewPager.LayoutParams();
        layoutParams.setMargins(0, 0, 0, 0);
        pagerPlus.setLayoutParams(layoutParams);
        final FrameLayout layoutPager = (FrameLayout) this.findViewById(R.id.layout_pager);
        // Index 0 puts the pager first in the FrameLayout, so the layout's other children draw on
        // top of it.
        layoutPager.addView(pagerPlus, 0);

        return pagerPlus;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Call mGestureDetector's onTouchEvent first to make sure that whatever action is being
        // made is registered by mGestureDetector, before passing it through to the MainActivity
        // super class.
        return mGestureDetector.onTouchEvent(event) ||
                super.dispatchTouchEvent(event);
    }

    private class LongPressListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public void onLongPress(MotionEvent event) {
            // While this overlay is visible, FragmentsListener ignores all button actions.
            mDismissOverlayView.show();
        }

    }


    /**
     * Wearable API onMessageReceived callback.
     */
    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        // Incoming messages are only logged; no path triggers any action.
        Log.d(LOG_TAG, "wearable: message received: "
                + messageEvent.getPath());
    }

    // Create an intent that can start the Speech Recognizer activity
    private void displaySpeechRecognizer() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, mTapByVoice);
        // The recognized text comes back in onActivityResult under SPEECH_REQUEST_CODE.
        startActivityForResult(intent, SPEECH_REQUEST_CODE);
    }

    // This callback is invoked when the Speech Recognizer returns.
    // This is where you process the intent and extract the speech text from the intent.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SPEECH_REQUEST_CODE && resultCode == RESULT_OK) {
            ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // Only the top recognition result is used; lowercasing lets "Open On Phone" still
            // match VOICE_CMD_OPEN_1.
            String spokenText = results.get(0).toLowerCase(Locale.getDefault());
            if (spokenText.equals(VOICE_CMD_OPEN_1) || spokenText.equals(VOICE_CMD_OPEN_2)) {
                // Better use the corresponding button...
                sendMessageAsynchronously(START_HANDHELD_APP_PATH, null);
            } else if (spokenText.equals(VOICE_CMD_SCRT)){
                // Sends the fixed value 33 on the tap path instead of a word count.
                sendMessageAsynchronously(REGISTER_TAP_PATH, 33);
            } else {
                // Any other phrase sends its word count: "tap tap tap" splits on whitespace into 3
                // words and sends "3".
                String[] words = spokenText.split("\\s+");
                sendMessageAsynchronously(REGISTER_TAP_PATH, words.length);
            }
        }
        // The result is passed to super in every case, handled or not.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private class FragmentsListener implements FragmentListener {

        @Override
        public void onAction(int action) {
            // Actions are dropped while the dismiss overlay is on screen, so presses made on the
            // overlay send nothing.
            if (mDismissOverlayView.isShown()){
                return;
            }
            switch (action) {
                // Each button tap sends the value 1 on the tap path.
                case TapFragment.ACTION_TAP:
                    sendMessageAsynchronously(REGISTER_TAP_PATH, 1);
                    break;
                case OpenOnPhoneFragment.ACTION_OPEN_ON_PHONE:
                    sendMessageAsynchronously(START_HANDHELD_APP_PATH, null);
                    break;
                case VoiceFragment.ACTION_VOICE_TAP:
                    displaySpeechRecognizer();
                    break;
                default:
                    break;
            }
        }
    }

    private void displayAnimation(int type) {
        Intent confirmationIntent = new Intent(getApplicationContext(),
                ConfirmationActivity.class);
        // NEW_TASK is needed because the activity is started from the application context rather
        // than from an activity.
        confirmationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_NO_ANIMATION);
        confirmationIntent.putExtra(ConfirmationActivity.EXTRA_ANIMATION_TYPE,
                type);
        // Only failures carry a text message; the other animations show without one.
        if (type == ConfirmationActivity.FAILURE_ANIMATION) {
            confirmationIntent.putExtra(ConfirmationActivity.EXTRA_MESSAGE,
                    mFailureMessage);
        }
        startActivity(confirmationIntent);
    }

    private void sendMessage(String path, String message, String nodeId) {
        // getBytes() uses the platform default charset; payloads here are digits or empty, so "33"
        // becomes two bytes.
        Wearable.MessageApi.sendMessage(mGoogleApiClient, nodeId,
                path, message.getBytes()).setResultCallback(
                new ResultCallback<MessageApi.SendMessageResult>() {
                    @Override
                    public void onResult(MessageApi.SendMessageResult
                                                 sendMessageResult) {
                        // A success is shown on screen only for the open-on-phone path; successful
                        // taps show nothing.
                        if (sendMessageResult.getStatus().isSuccess()) {
                            if (path.equals(START_HANDHELD_APP_PATH)) {
                                displayAnimation(ConfirmationActivity.OPEN_ON_PHONE_ANIMATION);
                            }
                        } else {
                            // Log an error
                            Log.e(LOG_TAG, "wearable: failed to send message with status code: "
                                    + sendMessageResult.getStatus().getStatusCode());
                            // This callback runs once per node, so each failed send shows its own
                            // failure animation.
                            displayAnimation(ConfirmationActivity.FAILURE_ANIMATION);
                        }
                    }
                }
        );
    }


    private void sendMessageAsynchronously(String path, Object message) {
        // Null becomes an empty payload and numbers become their decimal text, so 33 becomes "33";
        // the path and payload reach doInBackground as message[0] and message[1].
        new sendMessageAsyncTask().execute(path, message == null? "": message.toString());
    }

    /**
     * Finds the connected nodes off the UI thread, because getNodes blocks, then sends the message
     * to each node.
     */
    private class sendMessageAsyncTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... message) {
            Collection<String> nodes = getNodes();
            if (nodes != null && nodes.size() != 0) {
                for (String node : nodes) {
                    sendMessage(message[0], message[1], node);
                }
                // True means the messages were queued, not delivered; delivery results are handled
                // in sendMessage's callback.
                return true;
            }
            // With no connected node, onPostExecute reports the send as a failure.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean onPostExecuteResult) {
            // Runs on the UI thread, so the animation can be started here.
            if (!onPostExecuteResult) {
                displayAnimation(ConfirmationActivity.FAILURE_ANIMATION);
            }
        }
    }

    private Collection<String> getNodes() {
        // The set drops repeated node ids, so each node gets the message once.
        HashSet<String> results = new HashSet<String>();
        // await() blocks until the node list is ready, which is why this runs only from
        // doInBackground.
        NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(mGoogleApiClient).await();
        for (Node node : nodes.getNodes()) {
            results.add(node.getId());
        }
        return results;
    }
}
