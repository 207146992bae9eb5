/*
 * Unchecked error for a keycode the character map has no entry for.
 */
package ru.solletro.freephysicalkeyboard.vkcm;

public class UnmatchedKeycodeException extends NullPointerException {
    public UnmatchedKeycodeException() {
        super("this keycode does not have a matching character");
    }
}
