/*
 * Wraps an int of flag bits so it can act as a hash key. Hashing and equality use only the bits,
 * and an Integer with the same value also counts as equal.
 */
package ru.solletro.freephysicalkeyboard.utils;

public abstract class BitSequence {
    public abstract int bitSequence();

    public static BitSequence wrap(int flags) {
        return new BitSequence() {
            @Override
            public int bitSequence() {
                return flags;
            }
        };
    }

    @Override
    public final int hashCode() {
        return bitSequence();
    }

    @Override
    public final boolean equals(Object o) {
        return (o instanceof BitSequence && bitSequence() == ((BitSequence) o).bitSequence()) ||
               (o instanceof Integer  && o.equals(bitSequence()));
    }
}
