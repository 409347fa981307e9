/*
 * Stand-in for the wearable UI library's ConfirmationActivity (android.support.wearable, not
 * served here): a small working replacement with the members this project calls.
 */
package android.support.wearable.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Shows the given message, or a word for the animation type, then finishes by itself.
 */
public class ConfirmationActivity extends Activity {

    public static final String EXTRA_ANIMATION_TYPE = "animation_type";
    public static final String EXTRA_MESSAGE = "message";

    public static final int OPEN_ON_PHONE_ANIMATION = 1;
    public static final int FAILURE_ANIMATION = 2;

    private static final long DURATION = 1500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String message = getIntent().getStringExtra(EXTRA_MESSAGE);
        if (message == null) {
            message = getIntent().getIntExtra(EXTRA_ANIMATION_TYPE, 0) == FAILURE_ANIMATION
                    ? "Failed" : "Opened on phone";
        }
        TextView messageView = new TextView(this);
        messageView.setGravity(Gravity.CENTER);
        messageView.setText(message);
        setContentView(messageView);

        messageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, DURATION);
    }
}
