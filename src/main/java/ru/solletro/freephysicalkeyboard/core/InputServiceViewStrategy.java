package ru.solletro.freephysicalkeyboard.core;

import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;

/**
 *
 * There may be several strategy implementations
 * (e.g. different implementation for
 * portrait and landscape orientations)
 *
 * */

public interface InputServiceViewStrategy {

    /**
     * Called before the service's own configuration handling.
     */
    public void onConfigurationChanged(Configuration conf);

    public View onCreateInputView(LayoutInflater inflater);

    /**
     * True when the input view should be displayed.
     */
    public boolean onEvaluateInputViewShown();

}
