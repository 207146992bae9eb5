package ru.solletro.freephysicalkeyboard.core;

import android.inputmethodservice.InputMethodService;
import android.view.KeyEvent;

import ru.solletro.freephysicalkeyboard.utils.LoopQueue;
import ru.solletro.freephysicalkeyboard.vkcm.MetaState;

/**
 * Cycles through layouts and commits the current layout's text for each key down.
 */
public class Keyboard implements InputServiceKeyListener {

	private final InputMethodService service;
	private final MetaState metaKeysLayoutChange;
	private final LoopQueue<KeyboardLayout> layoutQueue;
	private KeyboardLayoutChangeListener layoutChangeListener;

	public Keyboard(InputMethodService service, MetaState metaKeysLayoutChange, KeyboardLayout... layouts) {
		this.service = service;
		this.metaKeysLayoutChange = metaKeysLayoutChange;
		layoutQueue = new LoopQueue<KeyboardLayout>(layouts);
	}

	public void setOnLayoutChangeListener(KeyboardLayoutChangeListener listener) {
		this.layoutChangeListener = listener;
	}

	/**
	 * Advances cyclically and notifies the listener with the layout that is now current.
	 */
	public void changeLayout() {
		KeyboardLayout layout = layoutQueue.next();
		if (layoutChangeListener != null)
			layoutChangeListener.onLayoutChange(layout);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The switch fires when every bit of the switch combination is held, even if other
		// modifiers are also down. It is checked before lookup, so the combination never produces
		// text. Only the first press switches, not the auto-repeats of a held key.
		if ((event.getMetaState() & metaKeysLayoutChange.bitSequence()) == metaKeysLayoutChange.bitSequence()) {
			if (event.getRepeatCount() == 0)
				changeLayout();
			return true;
		}

		// A null result means this key and meta state have no mapping. Returning false leaves the
		// key to default handling.
		String request = layoutQueue.current().get(keyCode, event);
		if (request != null) {
			// This places the cursor right after the inserted text.
			service.getCurrentInputConnection().commitText(request, 1);
			return true;
		}
		return false;
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		return false;
	}
}
