/*
 * Fixed-size circular buffer of chars whose capacity is a power of two, so every index wraps by
 * masking with capacity - 1. Elements occupy size slots starting at head. When the buffer is full,
 * adding at either end overwrites the element at the other end instead of growing. endsWith
 * compares the newest characters with a pattern, and toString copies the contents in order,
 * splitting the copy when they wrap past the array end.
 */
package com.mivorio.dev128364.app179053;

import java.util.NoSuchElementException;

public final class CharRingBuffer {


    final char[] buffer;

    int head;

    int size;

    int mask;

    /**
     * Capacity is at least 4; from 4 up, minCapacity - 1 has its highest set bit smeared rightward
     * and then gets 1 added, so 5 gives 4, then 7, then 8, and 8 gives 7, then 8.
     */
    public CharRingBuffer(int minCapacity) {
        int capacity = 4;
        // Round up to the next power of two so indices can wrap with the mask
        if (minCapacity >= 4) {
            minCapacity -= 1;
            int spread = minCapacity | (minCapacity >>> 1);
            spread = spread | (spread >>> 2);
            minCapacity = spread | (spread >>> 4);
            minCapacity |= minCapacity >>> 8;
            capacity = (minCapacity | (minCapacity >>> 16)) + 1;
        }

        this.buffer = new char[capacity];
        this.mask = this.buffer.length - 1;
    }

    public final int remaining() {
        return this.buffer.length - this.size;
    }

    /**
     * When full, the new head lands on the slot of the last element, overwriting it while size
     * stays at capacity.
     */
    public final void addFirst(char c) {
        this.head = (this.head - 1) & this.mask;
        this.buffer[this.head] = c;
        if (this.size != this.buffer.length) {
            this.size++;
        }
    }

    public final boolean endsWith(CharSequence charSequence) {
        if (this.size < charSequence.length()) {
            return false;
        }
        int length = charSequence.length();
        // Slot of the first compared char: with capacity 4, head 2, size 3 and a 2-char pattern,
        // start is 3, and slots 3 and 0 are compared.
        int start = (this.size - length) + this.head;
        for (int offset = 0; offset < length; offset++) {
            if (this.buffer[start + offset & this.mask] != charSequence.charAt(offset)) {
                return false;
            }
        }
        return true;
    }


    public final boolean endsWith(char[] chars) {
        if (this.size < chars.length) {
            return false;
        }
        int length = chars.length;
        int start = (this.size - length) + this.head;
        for (int offset = 0; offset < length; offset++) {
            if (this.buffer[start + offset & this.mask] != chars[offset]) {
                return false;
            }
        }
        return true;
    }


    public final char removeFirst() {
        if (this.size == 0) {
            throw new NoSuchElementException();
        }
        char c = this.buffer[this.head];
        this.head = (this.head + 1) & this.mask;
        this.size--;
        return c;
    }


    /**
     * Writes just past the last element; when full that slot is the head, so the oldest char is
     * overwritten and head advances. The result is always true.
     */
    public final boolean addLast(char c) {
        this.buffer[(this.head + this.size) & this.mask] = c;
        if (this.size == this.buffer.length) {
            this.head = (this.head + 1) & this.mask;
        } else {
            this.size++;
        }
        return true;
    }

    /**
     * Returns '\0' on an empty buffer, while removeFirst throws in that case.
     */
    public final char peekFirst() {
        if (this.size == 0) {
            return '\0';
        }
        return this.buffer[this.head];
    }

    public final char peekLast() {
        if (this.size == 0) {
            return '\0';
        }
        return this.buffer[((this.head + this.size) - 1) & this.mask];
    }

    @Override
    public final String toString() {
        char[] chars = new char[this.size];
        if (this.size > 0) {
            // One past the last element, wrapped; it equals head when the buffer is full.
            int end = (this.head + this.size) & this.mask;
            if (this.head < end) {
                System.arraycopy(this.buffer, this.head, chars, 0, this.size);
            } else if (this.head != 0) {
                if (this.head >= end) {
                    // Contents wrap: copy from head to the array end, then the remaining end chars
                    // from index 0.
                    int length = this.buffer.length - this.head;
                    System.arraycopy(this.buffer, this.head, chars, 0, length);
                    System.arraycopy(this.buffer, 0, chars, length, end);
                }
            } else {
                // Reached only when head and end are both 0, meaning a full buffer starting at
                // index 0, so one copy suffices.
                System.arraycopy(this.buffer, 0, chars, 0, this.size);

            }
        }

        return new String(chars);
    }
}
