/*
 * Status panel for the input method. It inflates the panel, lights the Shift and Caps Lock
 * indicators from key events, shows whether a hardware QWERTY keyboard is configured, and displays
 * the active layout's tag. It watches keys without consuming them and is driven by the service
 * through the view-strategy, key-listener and layout-change interfaces.
 */
package ru.solletro.freephysicalkeyboard.core;

import android.content.Context;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ru.solletro.freephysicalkeyboard.R;

public class KeyboardView implements InputServiceViewStrategy,
										InputServiceKeyListener,
                                        KeyboardLayoutChangeListener {

	private final Context context;
	/**
	 * These views are assigned only in onCreateInputView. Until then the update methods below
	 * change nothing, and onCreateInputView sets the keyboard status at once.
	 */
	private ImageView keyboardStatusRB;
	private TextView keyboardStatusTextView;
	private ImageView capsLockRB;
	private ImageView shiftRB;
	private TextView layoutTagView;

	public KeyboardView(Context context) {
		this.context = context;
	}

	/**
	 * Green while the event reports Shift held, grey otherwise; called on both press and release
	 * of either Shift key.
	 */
	private void updateShiftRB(KeyEvent event) {
		if (shiftRB == null)
			return;
		shiftRB.setImageDrawable(event.isShiftPressed() ? context.getResources().getDrawable(R.drawable.green_rb)
		                                                : context.getResources().getDrawable(R.drawable.grey_rb));
	}

	private void updateCapsLockRB(KeyEvent event){
		if (capsLockRB == null)
			return;
		capsLockRB.setImageDrawable(event.isCapsLockOn() ? context.getResources().getDrawable(R.drawable.green_rb)
		                                                  : context.getResources().getDrawable(R.drawable.grey_rb));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only Shift and Caps Lock refresh indicators; every other key passes by untouched.
		switch (keyCode) {
			case KeyEvent.KEYCODE_SHIFT_LEFT :
			case KeyEvent.KEYCODE_SHIFT_RIGHT: updateShiftRB(event); break;
			case KeyEvent.KEYCODE_CAPS_LOCK: updateCapsLockRB(event); break;
		}
		// Returning false leaves the key unclaimed, so the base service still handles it unless
		// Keyboard claims it.
		return false;
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_SHIFT_LEFT :
			case KeyEvent.KEYCODE_SHIFT_RIGHT: updateShiftRB(event); break;
			case KeyEvent.KEYCODE_CAPS_LOCK: updateCapsLockRB(event); break;
		}
		return false;
	}

	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		return false;
	}

    @Override
	public void onConfigurationChanged(Configuration conf) {
		if (keyboardStatusRB == null)
			return;
		// Only KEYBOARD_QWERTY counts as a connected keyboard; any other value, including none,
		// shows the off status.
		if (conf.keyboard == Configuration.KEYBOARD_QWERTY) {
			keyboardStatusRB.setImageDrawable(context.getResources().getDrawable(R.drawable.green_rb));
			keyboardStatusTextView.setText(context.getString(R.string.status_on));
		} else {
			keyboardStatusRB.setImageDrawable(context.getResources().getDrawable(R.drawable.grey_rb));
			keyboardStatusTextView.setText(context.getString(R.string.status_off));
		}
	}

	@Override
	public View onCreateInputView(LayoutInflater inflater) {
		View inputView = inflater.inflate(R.layout.gui, null);
		capsLockRB = inputView.findViewById(R.id.capsLockRB);
		shiftRB = inputView.findViewById(R.id.shiftRB);
		layoutTagView = inputView.findViewById(R.id.layoutTag);
		keyboardStatusRB = inputView.findViewById(R.id.keyboardStatusRB);
		keyboardStatusTextView = inputView.findViewById(R.id.keyboardStatusTextView);

		// Check configuration
		// The hardware keyboard indicator is set at once rather than waiting for a configuration
		// change.
		onConfigurationChanged(context.getResources().getConfiguration());

		return inputView;
	}

	@Override
	public boolean onEvaluateInputViewShown() {
		Configuration conf = context.getResources().getConfiguration();
		// The panel shows when a QWERTY keyboard is configured or the hardware keyboard is
		// reported hidden. For example, with no keyboard and hardKeyboardHidden set to YES, it is
		// still shown. The single | evaluates both sides but gives the same result as ||.
		return ((conf.keyboard == Configuration.KEYBOARD_QWERTY) | (conf.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES));
	}

    @Override
    public void onLayoutChange(KeyboardLayout layout) {
        // Switches made before the panel is inflated are not shown, and the panel learns the
        // current layout only at the next switch.
        if (layoutTagView == null)
            return;
        layoutTagView.setText(layout.getTag());
    }
}
