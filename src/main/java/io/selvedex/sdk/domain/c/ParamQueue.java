/*
 * Collects key-value entries in insertion order in a FIFO LinkedList, each tagged with a kind. put
 * always tags entries KIND_FIRST and returns the same instance, so calls can be chained.
 */
package io.selvedex.sdk.domain.c;

import java.util.LinkedList;
import java.util.Queue;

/**
 * ParamQueue object
 */
public final class ParamQueue {

    public Queue<QueueEntry> queue = new LinkedList<>();


    public final static class EntryType {

        public static final int KIND_FIRST = 1;
        public static final int KIND_SECOND = 2;

        private static final int[] KINDS = {KIND_FIRST, KIND_SECOND};

        public static int[] values() {
            // Returns a copy so callers cannot change the shared KINDS array.
            return KINDS.clone();
        }

        protected EntryType() {
        }
    }// end of EntryType


    public final static class QueueEntry {

        public int kind = EntryType.KIND_FIRST;
        public String key = null;
        public Object value = null;


        public QueueEntry(final int kind, final String key, final Object value) {
            this.kind = kind;
            this.key = key;
            this.value = value;
        }
    }// end of QueueEntry


    public final ParamQueue put(final String key, final Object value) {
        // LinkedList.offer never refuses an element, so a repeated key adds a second entry rather
        // than replacing the first, and null keys and values are stored as given.
        this.queue.offer(new QueueEntry(EntryType.KIND_FIRST, key, value));
        return this;
    }
}
