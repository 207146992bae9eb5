/*
 * Tests the FPKDriver input method under Robolectric. Each test starts the service, builds its
 * input view and binds an editor through KeyboardSession, then sends key-down events. It then
 * reads back the editor text, the layout tag and the status drawables. Because start runs before
 * every test, state such as the current layout or an added listener never carries from one test to
 * the next. The tests cover which keys are consumed, how Alt+Shift cycles the RUS and ENG layouts,
 * how the status view tracks configuration and meta keys, and how key listeners see keys.
 */
package ru.solletro.freephysicalkeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.solletro.freephysicalkeyboard.KeyboardSession.keyDown;
import static ru.solletro.freephysicalkeyboard.KeyboardSession.text;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.InputMethod;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ru.solletro.freephysicalkeyboard.core.InputServiceKeyListener;

@RunWith(RobolectricTestRunner.class)
public class FPKDriverTest {

    /**
     * Rebuilt before each test; editor is the connection that typed text lands in, read back
     * through typed.
     */
    private FPKDriver service;
    private View inputView;
    private BaseInputConnection editor;

    @Before
    public void start() {
        service = Robolectric.setupService(FPKDriver.class);
        inputView = service.onCreateInputView();
        editor = KeyboardSession.bindEditor(service);
    }

    /**
     * Builds a key down from a name such as "SHIFT+Q" and passes the event's own key code as the
     * keyCode argument; the result is whether the service consumed the key.
     */
    private boolean press(String key) {
        KeyEvent event = keyDown(key);
        return service.onKeyDown(event.getKeyCode(), event);
    }

    private String typed() {
        return editor.getEditable().toString();
    }

    @Test
    public void hostFindsAndStartsTheInputMethod() {
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentServices(new Intent(InputMethod.SERVICE_INTERFACE), 0);
        // Exactly one service answers the input method intent, and it is guarded by the
        // bind-input-method permission.
        assertEquals(1, found.size());
        assertEquals(FPKDriver.class.getName(), found.get(0).serviceInfo.name);
        assertEquals(Manifest.permission.BIND_INPUT_METHOD, found.get(0).serviceInfo.permission);
        // Both layouts are loaded: RUS types, then Alt+Shift brings ENG.
        assertTrue(press("Q"));
        assertTrue(press("ALT+SHIFT+SHIFT_LEFT"));
        assertEquals("ENG", text(inputView, R.id.layoutTag).toString());
        // No toast is shown, unlike the error toast that a failed layout load gives in the next
        // test.
        assertNull(ShadowToast.getLatestToast());
    }

    /** A service whose assets hold no layouts. */
    public static class NoLayouts extends FPKDriver {
        /**
         * An empty AssetManager leaves nothing to read the layouts from when the service is
         * created.
         */
        @Override
        public AssetManager getAssets() {
            return new AssetManager();
        }
    }

    @Test
    public void unreadableLayoutShowsErrorAndFailsCreation() {
        // Creation fails with a RuntimeException, and the error string is still shown as a toast.
        assertThrows(RuntimeException.class, () -> Robolectric.setupService(NoLayouts.class));
        assertTrue(ShadowToast.showedToast(service.getString(R.string.error)));
    }

    @Test
    public void typesTheCurrentLayoutsTextForTheMetaState() {
        // Q gives й, Shift+Q Й, Caps Lock+Q Й, Caps Lock with Shift gives й again, and left
        // Shift+3 gives №, so the text becomes "йЙЙй№".
        assertTrue(press("Q"));
        assertTrue(press("SHIFT+Q"));
        assertTrue(press("CAPS_LOCK+Q"));
        assertTrue(press("CAPS_LOCK+SHIFT+Q"));
        // Built by hand so the event carries the left-shift bit alongside META_SHIFT_ON.
        KeyEvent leftShift = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_3, 0,
                KeyEvent.META_SHIFT_ON | KeyEvent.META_SHIFT_LEFT_ON);
        assertTrue(service.onKeyDown(KeyEvent.KEYCODE_3, leftShift));
        assertEquals("йЙЙй№", typed());

        // Keys the layout has no text for, such as Enter or Ctrl+Q, are not consumed and leave the
        // text unchanged.
        assertFalse(press("ENTER"));
        assertFalse(press("CTRL+Q"));
        assertEquals("йЙЙй№", typed());
    }

    @Test
    public void altShiftCyclesLayoutsAndTypesNothing() {
        // Alt+Shift moves from the starting RUS layout to ENG, and the key itself types nothing.
        assertTrue(press("ALT+SHIFT+SHIFT_LEFT"));
        assertEquals("ENG", text(inputView, R.id.layoutTag).toString());
        // Alt+Shift still switches when Ctrl is held and the main key is Q, and with two layouts
        // it wraps from ENG back to RUS.
        assertTrue(press("ALT+SHIFT+CTRL+Q"));
        assertEquals("RUS", text(inputView, R.id.layoutTag).toString());
        assertEquals("", typed());
        // The other meta order also switches, here to ENG, so Q then types the Latin "q".
        press("SHIFT+ALT+ALT_LEFT");
        press("Q");
        assertEquals("q", typed());
    }

    /**
     * Returns the resource id that Robolectric's shadow records for the drawable shown in the
     * given ImageView.
     */
    private int shown(int id) {
        return shadowOf(((ImageView) inputView.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void statusViewFollowsKeyboardAndMetaKeys() {
        // Under the default test configuration the hardware keyboard status starts off, and the
        // input view is shown only once the configuration reports the hard keyboard hidden.
        assertEquals(R.drawable.grey_rb, shown(R.id.keyboardStatusRB));
        assertEquals(service.getString(R.string.status_off), text(inputView, R.id.keyboardStatusTextView));
        assertFalse(service.onEvaluateInputViewShown());
        service.getResources().getConfiguration().hardKeyboardHidden = Configuration.HARDKEYBOARDHIDDEN_YES;
        assertTrue(service.onEvaluateInputViewShown());

        // The qwerty qualifier shows up only in a newly created input view, which then reports the
        // keyboard as on.
        RuntimeEnvironment.setQualifiers("+qwerty");
        inputView = service.onCreateInputView();
        assertEquals(R.drawable.green_rb, shown(R.id.keyboardStatusRB));
        assertEquals(service.getString(R.string.status_on), text(inputView, R.id.keyboardStatusTextView));
        assertTrue(service.onEvaluateInputViewShown());
        Configuration noKeys = new Configuration(service.getResources().getConfiguration());
        noKeys.keyboard = Configuration.KEYBOARD_NOKEYS;
        // A configuration change to no keys updates the existing view without recreating it.
        service.onConfigurationChanged(noKeys);
        assertEquals(R.drawable.grey_rb, shown(R.id.keyboardStatusRB));
        assertEquals(service.getString(R.string.status_off), text(inputView, R.id.keyboardStatusTextView));

        // The Shift indicator lights while right Shift is down and goes grey on its key up.
        press("SHIFT+SHIFT_RIGHT");
        assertEquals(R.drawable.green_rb, shown(R.id.shiftRB));
        service.onKeyUp(KeyEvent.KEYCODE_SHIFT_RIGHT,
                new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SHIFT_RIGHT, 0));
        assertEquals(R.drawable.grey_rb, shown(R.id.shiftRB));
        // Caps Lock pressed with the caps-lock meta bit set lights the indicator, and pressed
        // without it turns the indicator grey, so the indicator follows the event's meta state.
        press("CAPS_LOCK+CAPS_LOCK");
        assertEquals(R.drawable.green_rb, shown(R.id.capsLockRB));
        press("CAPS_LOCK");
        assertEquals(R.drawable.grey_rb, shown(R.id.capsLockRB));

        // Before its input view exists, the service still takes configuration changes and keys.
        service = Robolectric.setupService(FPKDriver.class);
        // A fresh service without an input view takes a configuration change and keys without
        // failing, and the view built afterwards shows the keyboard status green despite the
        // earlier no-keys change.
        service.onConfigurationChanged(noKeys);
        assertTrue(press("ALT+SHIFT+SHIFT_LEFT"));
        press("CAPS_LOCK+CAPS_LOCK");
        inputView = service.onCreateInputView();
        assertEquals(R.drawable.green_rb, shown(R.id.keyboardStatusRB));
    }

    /** Records the key codes it gets and consumes them all. */
    private static class Recorder implements InputServiceKeyListener {
        /**
         * Key codes in the order they arrived.
         */
        final List<Integer> keys = new ArrayList<>();

        /**
         * Stores the keyCode argument rather than the event's code and reports every key as
         * consumed.
         */
        private boolean record(int keyCode) {
            keys.add(keyCode);
            return true;
        }

        public boolean onKeyDown(int keyCode, KeyEvent event) { return record(keyCode); }

        public boolean onKeyLongPress(int keyCode, KeyEvent event) { return record(keyCode); }

        public boolean onKeyUp(int keyCode, KeyEvent event) { return record(keyCode); }

        public boolean onKeyMultiple(int keyCode, int count, KeyEvent event) { return record(keyCode); }
    }

    @Test
    public void listenersGetEveryKeyUntilRemoved() {
        Recorder recorder = new Recorder();
        service.addKeyListener(recorder);
        KeyEvent enter = keyDown("ENTER");
        // The recorder logs the keyCode argument, so A, B and C are recorded even though every
        // event here is the Enter down.
        assertTrue(service.onKeyDown(KeyEvent.KEYCODE_ENTER, enter));
        assertTrue(service.onKeyUp(KeyEvent.KEYCODE_A, enter));
        assertTrue(service.onKeyLongPress(KeyEvent.KEYCODE_B, enter));
        assertTrue(service.onKeyMultiple(KeyEvent.KEYCODE_C, 2, enter));
        // The keyboard consumes Q, and the recorder still gets it.
        assertTrue(press("Q"));
        assertEquals("й", typed());
        assertEquals(List.of(KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_B,
                KeyEvent.KEYCODE_C, KeyEvent.KEYCODE_Q), recorder.keys);

        // Removal returns true for a registered listener; afterwards Enter is no longer consumed,
        // because the keyboard itself does not take Enter, and the recorder stays at five keys.
        assertTrue(service.removeKeyListener(recorder));
        assertFalse(service.hasKeyListener(recorder));
        assertFalse(service.onKeyDown(KeyEvent.KEYCODE_ENTER, enter));
        assertEquals(5, recorder.keys.size());

        // Once the view is set to null, onCreateInputView returns null instead of a view.
        service.setView(null);
        assertNull(service.onCreateInputView());
    }
}
