/*
 * Callback that page fragments use to report a button press as an integer action code.
 */
package ru3ch.widgetrpg;

public interface FragmentListener {
    void onAction(int action);
}
