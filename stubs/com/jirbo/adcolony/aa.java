/*
 * Stand-in for the AdColony ad service's SDK (com.jirbo.adcolony), under the obfuscated names this
 * project's code uses: a plain stand-in. aa is an ad listener: b() when an ad starts, a() when it
 * finishes.
 */
package com.jirbo.adcolony;

public interface aa {
    void b(y ad);

    void a(y ad);
}
