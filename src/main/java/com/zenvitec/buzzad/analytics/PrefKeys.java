/*
 * Names the preference keys TrackerPrefs reads and writes.
 */
package com.zenvitec.buzzad.analytics;

class PrefKeys {
	final static String KEY_FIRST_CALL = "first_call";
	final static String KEY_NEED_RETRY = "need_retry";
	final static String KEY_EVENT_QUEUE = "event_queue";
	final static String KEY_RESULT_RECEIVED = "result_received";
}
