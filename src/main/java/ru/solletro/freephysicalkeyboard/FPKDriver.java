/*
 * Input method service that, when created, loads two layouts from the app's assets and builds a
 * keyboard that cycles between them on Alt+Shift. It then wires the status view and that keyboard
 * into the service's view and key dispatch.
 */
package ru.solletro.freephysicalkeyboard;

import android.widget.Toast;

import java.io.IOException;

import ru.solletro.freephysicalkeyboard.core.Keyboard;
import ru.solletro.freephysicalkeyboard.core.KeyboardLayout;
import ru.solletro.freephysicalkeyboard.core.KeyboardView;
import ru.solletro.freephysicalkeyboard.core.ObservableInputMethodService;
import ru.solletro.freephysicalkeyboard.vkcm.MetaState;

public class FPKDriver extends ObservableInputMethodService {
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		try {
			KeyboardView view = new KeyboardView(getBaseContext());
			Keyboard keyboard = new Keyboard(this,
			                                 new MetaState(MetaState.MetaKey.ALT, MetaState.MetaKey.SHIFT),
			                                 KeyboardLayout.loadFrom(getAssets(), "RUS.vkcm"),
			                                 KeyboardLayout.loadFrom(getAssets(), "ENG.vkcm"));
			keyboard.setOnLayoutChangeListener(view);
            setView(view);
            // The view is registered before the keyboard, so it sees each key first, but both
            // receive every event whatever the other returns.
            addKeyListener(view);
            addKeyListener(keyboard);
		} catch (IOException e) {
			Toast.makeText(this, getResources().getText(R.string.error), Toast.LENGTH_LONG).show();
			// Creation fails after the notice is queued rather than carrying on without layouts.
			throw new RuntimeException(e);
		}
	}

}
