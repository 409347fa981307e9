/*
 * Stand-in for the AdColony ad service's SDK (com.jirbo.adcolony), under the obfuscated names this
 * project's code uses: a plain stand-in. av is a reward listener.
 */
package com.jirbo.adcolony;

public interface av {
    void a(aw reward);
}
