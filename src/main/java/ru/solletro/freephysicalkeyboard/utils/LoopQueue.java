package ru.solletro.freephysicalkeyboard.utils;

import java.util.Iterator;

/**
 * Endless cycle: hasNext stays true while non-empty, and next wraps from the last element to the
 * first.
 */
public class LoopQueue<T> implements Iterator<T> {
    private final T[] elements;
    private int point = -1;

    @SafeVarargs
    public LoopQueue(T... elements) {
        this.elements = elements;
        // Moves point to index 0 so current() works at once; an empty array throws here.
        next();
    }

    @Override
    public boolean hasNext() {
        return elements.length != 0;
    }

    public T current() {
        return elements[point];
    }

    /**
     <b>!WARNING!: if the size of the provided array is 0,
     this method will throw {@link ArithmeticException}</b>
     */
    @Override
    public T next() {
        return elements[point = ((point + 1) % elements.length)];
    }
}
