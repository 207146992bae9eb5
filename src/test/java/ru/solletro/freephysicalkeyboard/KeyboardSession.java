package ru.solletro.freephysicalkeyboard;

import android.inputmethodservice.InputMethodService;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.InputBinding;
import android.view.inputmethod.InputMethod;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.solletro.freephysicalkeyboard.vkcm.MetaState;

/**
 * The start example: plays Android's part for FPKDriver. It starts the service, shows its input
 * view, binds an editor and delivers the key presses given in -Dkeys, such as
 * "Q SHIFT+W ALT+SHIFT+SHIFT_LEFT Q CAPS_LOCK+E ENTER".
 */
@RunWith(RobolectricTestRunner.class)
public class KeyboardSession {

    @Test
    public void type() {
        String keys = System.getProperty("keys", "").trim();
        if (keys.isEmpty()) {
            System.out.println("No keys: give them as -Dkeys=\"Q SHIFT+W ALT+SHIFT+SHIFT_LEFT Q\"");
            return;
        }
        FPKDriver service = Robolectric.setupService(FPKDriver.class);
        View inputView = service.onCreateInputView();
        System.out.println(text(inputView, R.id.keyboardStatusTextView));
        BaseInputConnection editor = bindEditor(service);
        for (String key : keys.split("\\s+")) {
            KeyEvent event;
            try {
                event = keyDown(key);
            } catch (IllegalArgumentException e) {
                System.out.println(key + ": " + e.getMessage());
                return;
            }
            boolean consumed = service.onKeyDown(event.getKeyCode(), event);
            System.out.println(key + (consumed ? " consumed" : " not consumed")
                    + ", editor: \"" + editor.getEditable() + "\""
                    + ", layout: " + text(inputView, R.id.layoutTag));
        }
    }

    /** Binds an editor to the service, as Android does when a text field gets the focus. */
    static BaseInputConnection bindEditor(InputMethodService service) {
        BaseInputConnection connection = new BaseInputConnection(new View(service), true);
        ((InputMethod) service.onCreateInputMethodInterface())
                .bindInput(new InputBinding(connection, null, Process.myUid(), Process.myPid()));
        return connection;
    }

    /** A key down from a name such as "CAPS_LOCK+SHIFT+Q": meta key names, then a key code name. */
    static KeyEvent keyDown(String key) {
        int plus = key.lastIndexOf('+');
        int keyCode = KeyEvent.keyCodeFromString(key.substring(plus + 1));
        if (keyCode == KeyEvent.KEYCODE_UNKNOWN) {
            throw new IllegalArgumentException("unknown key code " + key.substring(plus + 1));
        }
        int metaState = plus < 0 ? 0 : new MetaState(key.substring(0, plus)).bitSequence();
        return new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, keyCode, 0, metaState);
    }

    static CharSequence text(View inputView, int id) {
        return ((TextView) inputView.findViewById(id)).getText();
    }
}
