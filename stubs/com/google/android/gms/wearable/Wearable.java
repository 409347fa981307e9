/*
 * Stand-in for Google Play services' Wearable data layer entry point (the watch's link to its
 * paired phone, a device): a plain stand-in. The paired phones are named by the system property
 * wearable.nodes, a comma-separated list of node ids (none by default), e.g. -Dwearable.nodes=phone-1.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;

public final class Wearable {

    public static final Api API = new Api();
    public static final MessageApi MessageApi = new MessageApi();
    public static final NodeApi NodeApi = new NodeApi();

    private Wearable() {
    }
}
