/*
 * Stand-in for the AdColony ad service's SDK (com.jirbo.adcolony), under the obfuscated names this
 * project's code uses: a plain stand-in. y is an ad; a() says whether it was shown.
 */
package com.jirbo.adcolony;

public class y {

    boolean mShown;

    public boolean a() {
        return mShown;
    }
}
