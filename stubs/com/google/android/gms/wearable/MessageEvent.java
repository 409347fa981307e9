/*
 * Stand-in for Google Play services' wearable MessageEvent (the watch's link to its paired phone,
 * a device): a plain stand-in.
 */
package com.google.android.gms.wearable;

public interface MessageEvent {
    String getPath();
}
