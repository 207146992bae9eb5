/*
 * Tests how KeyboardLayout loads, saves and looks up text. Layouts come from the bundled assets,
 * from JSON streams or from the blank factory, and are saved into a temporary folder under their
 * tag and read back for comparison. Lookup through get returns the text for a key code under the
 * event's meta state, or null when none is mapped.
 */
package ru.solletro.freephysicalkeyboard.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.solletro.freephysicalkeyboard.vkcm.UnmatchedKeycodeException;

@RunWith(RobolectricTestRunner.class)
public class KeyboardLayoutTest {

    /**
     * Gives each test an empty folder that JUnit deletes afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Encodes the JSON as UTF-8 and parses it under the tag TEST.
     */
    private static KeyboardLayout load(String json) throws IOException {
        return KeyboardLayout.load("TEST", new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * get takes the key code as its own argument, so the event's key code need not match it; only
     * its meta state is used.
     */
    private static KeyEvent down(int keyCode, int metaState) {
        return new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, keyCode, 0, metaState);
    }

    @Test
    public void savedLayoutLoadsBackUnderItsTag() throws IOException {
        KeyboardLayout rus = KeyboardLayout.loadFrom(RuntimeEnvironment.getApplication().getAssets(), "RUS.vkcm");
        // saveTo writes a file named after the layout tag, which is why the reload reads the file
        // RUS.
        KeyboardLayout.saveTo(rus, folder.getRoot());
        KeyboardLayout loaded = KeyboardLayout.loadFrom(new File(folder.getRoot(), "RUS"));
        assertEquals("RUS", loaded.getTag());
        assertEquals(rus.getKeycodeCharacterMap(), loaded.getKeycodeCharacterMap());
        // Caps Lock on the left-bracket key gives Х in the reloaded RUS layout.
        assertEquals("Х", loaded.get(KeyEvent.KEYCODE_LEFT_BRACKET, down(0, KeyEvent.META_CAPS_LOCK_ON)));
    }

    @Test
    public void keysAndMetaStatesAreReadByNameOrNumber() throws IOException {
        // A key may be a KEYCODE_ name or the numeric code, 29 being KEYCODE_A, and a meta state
        // is a set of plus-joined names whose order need not match the flags.
        KeyboardLayout layout = load("{\"KEYCODE_Q\": {\"SHIFT+CAPS_LOCK\": \"q\", \"CTRL+ALT\": \"@\"},"
                + " \"29\": {\"NONE\": \"a\"}}");
        int capsShift = KeyEvent.META_CAPS_LOCK_ON | KeyEvent.META_SHIFT_ON;
        assertEquals("q", layout.get(KeyEvent.KEYCODE_Q, down(KeyEvent.KEYCODE_Q, capsShift)));
        assertEquals("@", layout.get(KeyEvent.KEYCODE_Q,
                down(KeyEvent.KEYCODE_Q, KeyEvent.META_ALT_ON | KeyEvent.META_CTRL_ON)));
        assertEquals("a", layout.get(KeyEvent.KEYCODE_A, down(KeyEvent.KEYCODE_A, 0)));
        // Lookup needs an exact meta-state entry: Q has none for no meta, and A has none for Caps
        // Lock with Shift.
        assertNull(layout.get(KeyEvent.KEYCODE_Q, down(KeyEvent.KEYCODE_Q, 0)));
        assertNull(layout.get(KeyEvent.KEYCODE_A, down(KeyEvent.KEYCODE_A, capsShift)));

        // A key missing from the map gives null from get, while the map itself throws
        // UnmatchedKeycodeException for it.
        assertNull(layout.get(KeyEvent.KEYCODE_W, down(KeyEvent.KEYCODE_W, 0)));
        assertThrows(UnmatchedKeycodeException.class,
                () -> layout.getKeycodeCharacterMap().getKeycodeResponse(KeyEvent.KEYCODE_W, 0));
    }

    @Test
    public void unknownMetaKeyFailsTheLoad() {
        // A meta name outside the known set, here FN, makes the whole load fail.
        assertThrows(IllegalArgumentException.class, () -> load("{\"KEYCODE_Q\": {\"FN\": \"q\"}}"));
    }

    @Test
    public void blankLayoutHoldsTheQwertyKeysWithoutText() throws IOException {
        // The blank layout from the factory holds keys but no text, so get returns null for them.
        KeyboardLayout blank = new DefaultKeyboardLayoutFactory().newInstance("XYZ");
        assertNull(blank.get(KeyEvent.KEYCODE_Q, down(KeyEvent.KEYCODE_Q, 0)));
        assertNull(blank.get(KeyEvent.KEYCODE_ENTER, down(KeyEvent.KEYCODE_ENTER, 0)));

        KeyboardLayout.saveTo(blank, folder.getRoot());
        KeyboardLayout loaded = KeyboardLayout.loadFrom(new File(folder.getRoot(), "XYZ"));
        assertEquals("XYZ", loaded.getTag());
        assertEquals(blank.getKeycodeCharacterMap(), loaded.getKeycodeCharacterMap());
        // The blank map covers the QWERTY keys, including =, but not Enter, and that survives a
        // save and reload.
        assertTrue(loaded.getKeycodeCharacterMap().checkKeycode(KeyEvent.KEYCODE_EQUALS));
        assertFalse(loaded.getKeycodeCharacterMap().checkKeycode(KeyEvent.KEYCODE_ENTER));
    }
}
