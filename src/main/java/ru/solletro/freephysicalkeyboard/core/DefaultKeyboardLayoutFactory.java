/*
 * Builds a blank layout under the given tag. Each character key of a QWERTY board is registered in
 * a fresh character map with an empty per-meta response map, ready to be filled in and saved.
 */
package ru.solletro.freephysicalkeyboard.core;

import android.view.KeyEvent;

import ru.solletro.freephysicalkeyboard.utils.KeyResponseMetaMap;
import ru.solletro.freephysicalkeyboard.vkcm.VirtualKeyCharacterMap;

public class DefaultKeyboardLayoutFactory implements KeyboardLayoutFactory {

	/**
	 * There are 47 key codes: the letter rows with their punctuation, grave, the digits, minus and
	 * equals. The order only affects insertion order into the map.
	 */
	private static final int[] qwertyLayout =
		{KeyEvent.KEYCODE_Q, KeyEvent.KEYCODE_W, KeyEvent.KEYCODE_E, KeyEvent.KEYCODE_R,
			 KeyEvent.KEYCODE_T, KeyEvent.KEYCODE_Y, KeyEvent.KEYCODE_U, KeyEvent.KEYCODE_I,
			 KeyEvent.KEYCODE_O, KeyEvent.KEYCODE_P,
			 KeyEvent.KEYCODE_LEFT_BRACKET, KeyEvent.KEYCODE_RIGHT_BRACKET, KeyEvent.KEYCODE_BACKSLASH,
			 KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_S, KeyEvent.KEYCODE_D, KeyEvent.KEYCODE_F,
			 KeyEvent.KEYCODE_G, KeyEvent.KEYCODE_H, KeyEvent.KEYCODE_J, KeyEvent.KEYCODE_K,
			 KeyEvent.KEYCODE_L, KeyEvent.KEYCODE_SEMICOLON, KeyEvent.KEYCODE_APOSTROPHE,
			 KeyEvent.KEYCODE_Z, KeyEvent.KEYCODE_X, KeyEvent.KEYCODE_C, KeyEvent.KEYCODE_V,
				 KeyEvent.KEYCODE_B, KeyEvent.KEYCODE_N, KeyEvent.KEYCODE_M,
				 KeyEvent.KEYCODE_COMMA, KeyEvent.KEYCODE_PERIOD, KeyEvent.KEYCODE_SLASH,
			 KeyEvent.KEYCODE_GRAVE,
			 KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_3,
				 KeyEvent.KEYCODE_4, KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_6,
				 KeyEvent.KEYCODE_7, KeyEvent.KEYCODE_8, KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_0,
			 KeyEvent.KEYCODE_MINUS,
				 KeyEvent.KEYCODE_EQUALS
			};

	@Override
	public KeyboardLayout newInstance(String tag) {
		VirtualKeyCharacterMap kcm = new VirtualKeyCharacterMap();
		// Each key gets its own new map; sharing one instance would make an edit to one key appear
		// on all of them.
		for (int keycode : qwertyLayout) {
			kcm.put(keycode, new KeyResponseMetaMap<>());
		}
		// The tag becomes the layout's name, which KeyboardLayout.saveTo then uses as the file
		// name.
		return new KeyboardLayout(tag, kcm);
	}

}
