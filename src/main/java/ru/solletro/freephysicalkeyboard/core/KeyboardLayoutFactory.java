/*
 * Creates a layout named by the given tag, such as an empty QWERTY one.
 */
package ru.solletro.freephysicalkeyboard.core;

public interface KeyboardLayoutFactory {

	public KeyboardLayout newInstance(String tag);

}
