/*
 * Input method service that hands its view callbacks to one pluggable view strategy and fans each
 * key callback out to a list of listeners. The strategy and listeners must be set before the
 * system asks for the input view or sends keys, as FPKDriver does in onCreate. With no strategy,
 * the base service's behavior is used.
 */
package ru.solletro.freephysicalkeyboard.core;

import android.content.res.Configuration;
import android.inputmethodservice.InputMethodService;
import android.view.KeyEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * ObservableInputMethodService class is a convenient adapter
 * of {@link android.inputmethodservice.InputMethodService}
 * (and its functions), which divides view and keyboard managing
 * to different strategies and common methods.
 *
 * */

public abstract class ObservableInputMethodService extends InputMethodService{

    /**
     * Listeners are called in insertion order. Adding one twice makes it get each event twice, and
     * remove drops only the first occurrence.
     */
    private final ArrayList<InputServiceKeyListener> _keyListeners = new ArrayList<InputServiceKeyListener>();
    private InputServiceViewStrategy view;

    public boolean addKeyListener(InputServiceKeyListener il) {
        return _keyListeners.add(il);
    }

    public boolean removeKeyListener(InputServiceKeyListener il) {
        return _keyListeners.remove(il);
    }

    public boolean hasKeyListener(InputServiceKeyListener il) {
        return _keyListeners.contains(il);
    }

    public void setView(InputServiceViewStrategy view) {this.view = view; }

    @Override
    public void onConfigurationChanged(Configuration conf) {
        if (view != null)
            view.onConfigurationChanged(conf);
        // The strategy sees the new configuration before the base service handles it.
        super.onConfigurationChanged(conf);
    }

    @Override
    public View onCreateInputView() {
        return view != null ? view.onCreateInputView(getLayoutInflater()) : super.onCreateInputView();
    }

    @Override
    public boolean onEvaluateInputViewShown() {
        return view != null ? view.onEvaluateInputViewShown() : super.onEvaluateInputViewShown();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean success = false;
        for (InputServiceKeyListener keyListener : _keyListeners)
            success |= keyListener.onKeyDown(keyCode, event);
        // The base service handles the key only when no listener claimed it.
        return success || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        boolean success = false;
        for (InputServiceKeyListener keyListener : _keyListeners)
            success |= keyListener.onKeyLongPress(keyCode, event);
        return success || super.onKeyLongPress(keyCode, event);
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        boolean success = false;
        for (InputServiceKeyListener keyListener : _keyListeners)
            success |= keyListener.onKeyMultiple(keyCode, repeatCount, event);
        return success || super.onKeyMultiple(keyCode, repeatCount, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean success = false;
        for (InputServiceKeyListener keyListener : _keyListeners)
            success |= keyListener.onKeyUp(keyCode, event);
        return success || super.onKeyUp(keyCode, event);
    }
}
