// Stand-in for the Kakao ad tracker (not served here): an ad service, so it only records each
// event sent after init, in order; nothing leaves the device.
package com.kakao.ad.tracker;

import android.content.Context;

import com.kakao.ad.common.json.Event;

import java.util.ArrayList;
import java.util.List;

public class KakaoAdTracker {

    private static final KakaoAdTracker instance = new KakaoAdTracker();
    private String trackId;
    private final List<Event> sentEvents = new ArrayList<>();

    public static KakaoAdTracker getInstance() {
        return instance;
    }

    public void init(Context context, String trackId) {
        this.trackId = trackId;
    }

    public boolean isInitialized() {
        return trackId != null;
    }

    public synchronized void sendEvent(Event event) {
        if (isInitialized()) {
            sentEvents.add(event);
        }
    }

    public synchronized List<Event> getSentEvents() {
        return new ArrayList<>(sentEvents);
    }
}
