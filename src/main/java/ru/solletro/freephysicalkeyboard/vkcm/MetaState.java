/*
 * A set of meta keys stored as the OR of their Android KeyEvent flags, usable as a BitSequence map
 * key. It can be built from keys or from names joined by "+", such as "SHIFT+ALT", and toString
 * writes that same form back, so the text round-trips. Equality, hashing and ordering use only the
 * bits, so "ALT+SHIFT" equals "SHIFT+ALT", and repeated or NONE keys change nothing.
 */
package ru.solletro.freephysicalkeyboard.vkcm;

import android.text.TextUtils;
import android.view.KeyEvent;

import ru.solletro.freephysicalkeyboard.utils.BitSequence;

public class MetaState extends BitSequence implements Comparable<MetaState> {
    private static final String META_KEYS_DELIMITER = "+";

    /**
     * Kept in the given order only for toString; the bits alone decide equality.
     */
    private final MetaKey[] metaKeys;
    private final int bitSequence;

    public MetaState(MetaKey... metaKeys) {
        this.metaKeys = metaKeys;
        bitSequence = MetaKey.toMetaState(this.metaKeys);
    }

    public MetaState(String metaKeyNames) {
        // Each name must match an enum constant exactly; valueOf throws IllegalArgumentException
        // otherwise, for example for "shift".
        this(MetaKey.fromString(metaKeyNames, "\\+"));
    }

    @Override
    public int bitSequence() {
        return bitSequence;
    }

    @Override
    public String toString() {
        return MetaKey.toString(META_KEYS_DELIMITER, metaKeys);
    }

    /**
     * Compares the bit sequences of both states numerically.
     *
     * @param state the state to compare to
     * @return a negative value, zero or a positive value if this state's bit sequence
     * is less than, equal to or greater than the one of {@code state}
     */
    @Override
    public int compareTo(MetaState state) {
        return Integer.compare(bitSequence, state.bitSequence);
    }

    public enum MetaKey {
        NONE, SHIFT, ALT, CTRL, CAPS_LOCK;

        public static int toMetaState(MetaKey metaKey) {
            switch (metaKey) {
                case NONE:
                    return 0;
                case SHIFT:
                    return KeyEvent.META_SHIFT_ON;
                case ALT:
                    return KeyEvent.META_ALT_ON;
                case CTRL:
                    return KeyEvent.META_CTRL_ON;
                case CAPS_LOCK:
                    return KeyEvent.META_CAPS_LOCK_ON;
            }
            throw new UnknownMetaKeyException();
        }

        /**
         * Example: SHIFT, ALT gives META_SHIFT_ON | META_ALT_ON; no keys gives 0, the same as
         * NONE.
         */
        public static int toMetaState(MetaKey... metaKeys) {
            int metaState = 0; //NONE
            for (MetaKey metaKey : metaKeys) {
                metaState |= toMetaState(metaKey);
            }
            return metaState;
        }

        public static class UnknownMetaKeyException extends RuntimeException {
            public UnknownMetaKeyException() {
                super("Unknown meta state");
            }
        }

        public static MetaKey[] fromString(String metaKeyNames, String delimiterRegex) {
            // The delimiter is a regex, so a literal plus must be escaped, as the String
            // constructor does.
            String[] names = metaKeyNames.split(delimiterRegex);
            MetaKey[] keys = new MetaKey[names.length];
            for (int i = 0; i < names.length; i++) {
                keys[i] = MetaKey.valueOf(names[i]);
            }
            return keys;
        }

        public static String toString(String delimiter, MetaKey... metaKeys) {
            return TextUtils.join(delimiter, metaKeys);
        }
    }
}
