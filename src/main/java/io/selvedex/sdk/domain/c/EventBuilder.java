/*
 * Holds the fields of one event as it is created, and each constructor stamps createdAt from
 * CommonUtils.getCurrentUTCInDBFormat. The three constructors cover a parameterised event with
 * session timing, a parameterless event tied to a log id, and an event with a caller-supplied uuid
 * and parent id. uuid and logId are the only non-final fields, so they can be reassigned after
 * construction.
 */
package io.selvedex.sdk.domain.c;

import io.selvedex.sdk.utils.CommonUtils;

import java.util.Map;

/**
 * EventBuilder object
 */
public final class EventBuilder {

    public final String parentId;
    public final String createdAt;
    public String uuid;
    public final String eventGroup;
    public final String eventName;
    public final Map<String, Object> params;
    public final long sessionInterval;
    public final long sessionLength;
    public String logId;


    /**
     * Generates its own uuid from CommonUtils.randomUUIDWithCurrentTime and leaves parentId and
     * logId null.
     */
    public EventBuilder(final String eventGroup, final String eventName, final Map<String, Object> params,
                        final long sessionInterval, final long sessionLength) {
        this.createdAt = CommonUtils.getCurrentUTCInDBFormat();
        this.parentId = null;
        this.uuid = CommonUtils.randomUUIDWithCurrentTime();

        this.eventGroup = eventGroup;
        this.eventName = eventName;

        this.params = params;
        this.sessionInterval = sessionInterval;
        this.sessionLength = sessionLength;

        this.logId = null;
    }

    /**
     * Has no params and a sessionInterval of 0, and only sessionLength and logId come from the
     * caller.
     */
    public EventBuilder(final String eventGroup, final String eventName, final long sessionLength, final String logId) {
        this.createdAt = CommonUtils.getCurrentUTCInDBFormat();
        this.parentId = null;
        this.uuid = CommonUtils.randomUUIDWithCurrentTime();

        this.eventGroup = eventGroup;
        this.eventName = eventName;

        this.params = null;
        this.sessionInterval = 0;
        this.sessionLength = sessionLength;

        this.logId = logId;
    }

    /**
     * Takes the uuid as given instead of generating one, and zeroes both session values.
     */
    public EventBuilder(final String uuid, final String parentId, final String eventGroup, final String eventName, final Map<String, Object> params,
                        final String logId) {
        this.createdAt = CommonUtils.getCurrentUTCInDBFormat();
        this.parentId = parentId;
        this.uuid = uuid;

        this.eventGroup = eventGroup;
        this.eventName = eventName;

        this.params = params;

        this.sessionInterval = 0;
        this.sessionLength = 0;

        this.logId = logId;
    }
}
