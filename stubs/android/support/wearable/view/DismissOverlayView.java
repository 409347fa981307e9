/*
 * Stand-in for the wearable UI library's DismissOverlayView (android.support.wearable, not served
 * here): a small working replacement with the members this project calls.
 */
package android.support.wearable.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Hidden until shown. The intro text shows once per install, remembered in shared preferences, and
 * hides after a while; show() brings a control that finishes the activity. A tap beside the control
 * hides the overlay again.
 */
public class DismissOverlayView extends FrameLayout {

    private static final String PREFERENCES = "android.support.wearable.DismissOverlay";
    private static final String PREF_INTRO_SHOWN = "intro_shown";
    private static final long INTRO_DURATION = 3000;

    private final TextView mIntroView;
    private final Button mDismissButton;

    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    public DismissOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xE0000000);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
            }
        });

        mIntroView = new TextView(context);
        mIntroView.setTextColor(0xFFFFFFFF);
        mIntroView.setGravity(Gravity.CENTER);
        addView(mIntroView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));

        mDismissButton = new Button(context);
        mDismissButton.setText("Exit");
        mDismissButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).finish();
            }
        });
        addView(mDismissButton, new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        setVisibility(GONE);
    }

    public void setIntroText(int resId) {
        mIntroView.setText(resId);
    }

    public void showIntroIfNecessary() {
        SharedPreferences preferences =
                getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        if (!preferences.getBoolean(PREF_INTRO_SHOWN, false)) {
            preferences.edit().putBoolean(PREF_INTRO_SHOWN, true).apply();
            mIntroView.setVisibility(VISIBLE);
            mDismissButton.setVisibility(GONE);
            setVisibility(VISIBLE);
            postDelayed(mHideRunnable, INTRO_DURATION);
        }
    }

    public void show() {
        removeCallbacks(mHideRunnable);
        mIntroView.setVisibility(GONE);
        mDismissButton.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }
}
