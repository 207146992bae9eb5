/*
 * A HashMap keyed by bit sequences whose lookups also accept a raw Integer meta state. This lets
 * an Android meta state find the entry stored under a MetaState with the same meta-key bits.
 */
package ru.solletro.freephysicalkeyboard.utils;

import java.util.HashMap;
import java.util.Map;

import ru.solletro.freephysicalkeyboard.vkcm.MetaState;

public class KeyResponseMetaMap<K extends BitSequence, V> extends HashMap<K, V> {
    /**
     * OR of every MetaKey flag. Masking with it drops side-specific bits, so shift plus left-shift
     * (0x41) reduces to 0x1 and matches MetaState(SHIFT).
     */
    private static final int META_STATE_BIT_MASK = MetaState.MetaKey.toMetaState(MetaState.MetaKey.values());

    public KeyResponseMetaMap(int initialCapacity, float loadFactor) {
        super(initialCapacity, loadFactor);
    }

    public KeyResponseMetaMap(int initialCapacity) {
        super(initialCapacity);
    }

    public KeyResponseMetaMap() {
        super();
    }

    public KeyResponseMetaMap(Map<? extends K, ? extends V> map) {
        super(map);
    }

    private BitSequence toBitSequence(Object object) {
        if(object instanceof Integer) {
            return BitSequence.wrap(((Integer) object) & META_STATE_BIT_MASK);
        } else if(object instanceof BitSequence) {
            return ((BitSequence) object);
        }
        // Any other key, including null, ends here because neither instanceof test passes.
        throw new IllegalArgumentException("unsupported key type");
    }

    @Override
    public V get(Object key) {
        return super.get(toBitSequence(key));
    }

    @Override
    public boolean containsKey(Object key) {
        return super.containsKey(toBitSequence(key));
    }
}
