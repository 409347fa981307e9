/*
 * Stand-in for Google Play services' PendingResult (the watch's link to its paired phone, a
 * device): a plain stand-in. The call is carried out when its result is asked for: at once by
 * await(), on the main thread for a result callback.
 */
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public abstract class PendingResult<R> {

    public abstract R await();

    public void setResultCallback(final ResultCallback<R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(await());
            }
        });
    }
}
