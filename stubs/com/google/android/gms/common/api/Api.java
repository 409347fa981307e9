/*
 * Stand-in for Google Play services' Api (the watch's link to its paired phone, a device): a plain
 * stand-in that names an API a client is built with.
 */
package com.google.android.gms.common.api;

public final class Api {
}
