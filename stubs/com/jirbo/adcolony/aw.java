/*
 * Stand-in for the AdColony ad service's SDK (com.jirbo.adcolony), under the obfuscated names this
 * project's code uses: a plain stand-in. aw is a reward: a() says whether it succeeded, b() gives
 * its amount.
 */
package com.jirbo.adcolony;

public class aw {

    private final boolean mSuccess;
    private final int mAmount;

    aw(boolean success, int amount) {
        mSuccess = success;
        mAmount = amount;
    }

    public boolean a() {
        return mSuccess;
    }

    public int b() {
        return mAmount;
    }
}
