package ru.solletro.freephysicalkeyboard.core;

import android.view.KeyEvent;

/**
 * Receives the key events of an {@link ObservableInputMethodService}. Each method returns true
 * when the listener consumed the key.
 */
public interface InputServiceKeyListener {

    public boolean onKeyDown(int keyCode, KeyEvent event);

    public boolean onKeyLongPress(int keyCode, KeyEvent event);

    public boolean onKeyUp(int keyCode, KeyEvent event);

    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event);

}
