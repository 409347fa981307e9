/*
 * Stand-in for Google Play services' ResultCallback (the watch's link to its paired phone, a
 * device): a plain stand-in.
 */
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
