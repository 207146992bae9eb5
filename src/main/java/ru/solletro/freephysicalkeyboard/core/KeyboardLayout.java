/*
 * A named table from key code to text. The get method looks up the text a key produces under the
 * event's meta state, and static helpers read or write the table as JSON through Jackson. When
 * loading from a file or asset, the name is taken from the file's base name.
 */
package ru.solletro.freephysicalkeyboard.core;

import android.content.res.AssetManager;
import android.view.KeyEvent;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.FilenameUtils;

import ru.solletro.freephysicalkeyboard.vkcm.CharacterMap;
import ru.solletro.freephysicalkeyboard.vkcm.VirtualKeyCharacterMap;

public class KeyboardLayout {

	private final String tag;
	private final VirtualKeyCharacterMap kcm;

	public KeyboardLayout(String tag, VirtualKeyCharacterMap kcm) {
		this.tag = tag;
		this.kcm = kcm;
	}

	public String getTag() {
		return tag;
	}

	public String get(int keyCode, KeyEvent event) {
		// A key code missing from the map yields null, which Keyboard treats as unhandled, so the
		// key falls through to default handling.
		return kcm.checkKeycode(keyCode) ? kcm.getKeycodeResponse(keyCode, event.getMetaState()) : null;
	}

    public CharacterMap getKeycodeCharacterMap() {
        return kcm;
    }

	public static void saveTo(KeyboardLayout layout, File directory) throws IOException {
		ObjectMapper mapper = new ObjectMapper();
		// The file is named by the bare tag; loadFrom(File) strips any extension to get the tag,
		// so a saved layout reloads under the same tag.
		mapper.writeValue(new File(directory, layout.getTag()), layout.getKeycodeCharacterMap());
	}

	public static KeyboardLayout loadFrom(File file) throws IOException {
		return load(FilenameUtils.getBaseName(file.getPath()), new FileInputStream(file));
	}

    public static KeyboardLayout loadFrom(AssetManager assetManager, String fileName) throws IOException {
        return load(FilenameUtils.getBaseName(fileName), assetManager.open(fileName));
    }

	public static KeyboardLayout load(String tag, InputStream stream) throws IOException {
		try {
			ObjectMapper mapper = new ObjectMapper();
			return new KeyboardLayout(tag, mapper.readValue(stream, VirtualKeyCharacterMap.class));
		} finally {
			// The stream is closed even when parsing throws.
			stream.close();
		}
	}

}
