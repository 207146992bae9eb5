/*
 * Maps a keycode and meta state to the text it should produce.
 */
package ru.solletro.freephysicalkeyboard.vkcm;

public interface CharacterMap {
    String getKeycodeResponse(int keycode, int metaState) throws UnmatchedKeycodeException;
    boolean checkKeycode(int keycode);
}
