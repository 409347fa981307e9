/*
 * Stand-in for Google Play services' ConnectionResult (the watch's link to its paired phone, a
 * device): a plain stand-in. The stand-in client always connects, so no result is ever made.
 */
package com.google.android.gms.common;

public class ConnectionResult {
}
