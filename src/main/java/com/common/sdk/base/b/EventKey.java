/*
 * An immutable pair of an event's name and its send time, both fixed when it is built.
 */
package com.common.sdk.base.b;

public class EventKey {
    private final String name;
    private final long sendTime;

    public EventKey(String name, long sendTime) {
        this.name = name;
        this.sendTime = sendTime;
    }

    public String getName() {
        return name;
    }

    public long getSendTime() {
        return sendTime;
    }
}
