/*
 * Callback told which layout became active after each switch.
 */
package ru.solletro.freephysicalkeyboard.core;

public interface KeyboardLayoutChangeListener {

    public void onLayoutChange(KeyboardLayout layout);

}
