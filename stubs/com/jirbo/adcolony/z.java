/*
 * Stand-in for the AdColony ad service's SDK (com.jirbo.adcolony), under the obfuscated names this
 * project's code uses: a plain stand-in. z is told whether a zone is available.
 */
package com.jirbo.adcolony;

public interface z {
    void a(boolean available, String zoneId);
}
