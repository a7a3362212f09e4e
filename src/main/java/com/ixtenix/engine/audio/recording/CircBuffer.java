/*
 * A fixed array used as a ring, with every method synchronized on the instance. push writes at
 * head and pop reads at tail, and null marks an empty slot.
 */
package com.ixtenix.engine.audio.recording;

import java.lang.reflect.Array;

/**
 * Thread safe circular buffer
 */
public class CircBuffer<E> {
    private E[] data;
    private Class<E> clazz;
    private int head;
    private int tail;

    public CircBuffer(Class<E> clazz, int size) {
        this.clazz = clazz;
        // Zero or negative sizes throw IllegalStateException.
        if (size <= 0)
            throw new IllegalStateException();
        this.data = (E[]) Array.newInstance(clazz, size);
    }

    public synchronized void clear() {
        this.data = (E[]) Array.newInstance(clazz, data.length);
        this.head = 0;
        this.tail = 0;
    }

    public synchronized boolean isEmpty() {
        return tail == head;
    }

    public synchronized E peek() {
        return data[tail];
    }


    public synchronized E pop() {
        // On an empty buffer, pop returns null and leaves the indices unchanged.
        if (data[tail] == null)
            return null;
        E item = data[tail];
        data[tail] = null;
        if (tail != head)
            tail = (tail + 1) % data.length;

        return item;
    }

    public synchronized void push(E item) {
        data[head] = item;
        head = (head + 1) % data.length;
        // When head catches up with tail, the oldest item is dropped. With size 3, pushing a, b
        // and c nulls slot 0 and holds only b and c, so the buffer holds at most size-1 items.
        if (tail == head) {
            data[tail] = null;
            tail = (tail + 1) % data.length;
        }
    }
}
