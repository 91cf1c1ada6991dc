// Stand-in for the Umeng analytics SDK (com.umeng.analytics), which no registry serves: records the events the app
// sends so tests can read them.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    private static final List<Object[]> EVENTS = Collections.synchronizedList(new ArrayList<Object[]>());

    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
        // Only recorded here, while Umeng reports it.
        EVENTS.add(new Object[]{eventId, map});
    }

    /** Recorded events, each {eventId, map}; a synchronized list. */
    public static List<Object[]> events() {
        return EVENTS;
    }
}
