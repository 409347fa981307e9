/*
 * Two smoke runs that start MainActivity or DailyBonusActivity under Robolectric and print each
 * visible, non-empty text on the screen, walking the window's view tree depth-first. They assert
 * nothing; the output is for a person to read.
 */
package ru3ch.widgetrpg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts each program under Robolectric and prints the texts its screen shows. Surefire's default
 * includes skip this class: run it with mvn -q test -Dtest=Launch#watch (or #dailyBonus).
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void watch() {
        print(Robolectric.buildActivity(MainActivity.class).setup().visible().get());
    }

    @Test
    public void dailyBonus() {
        // AsyncTasks run inline so that the bonus tasks have finished before the texts are
        // printed.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        print(Robolectric.buildActivity(DailyBonusActivity.class).setup().visible().get());
    }

    private static void print(Activity activity) {
        // Drains queued main-thread work first, so posted updates appear in the printed texts.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("---- " + activity.getClass().getSimpleName() + " shows:");
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // getGlobalVisibleRect is false for views that are hidden or fully clipped, so pages off
        // screen are not printed.
        if (view instanceof TextView && view.getGlobalVisibleRect(new Rect())
                && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
