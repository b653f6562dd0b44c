/*
 * A mutable holder for one logged event. LogUtils.LogModelListToJson turns a list of these into a
 * JSON array and renames three fields on the way: sendTime becomes "send", timingTime becomes
 * "timing" and data becomes "param".
 */
package com.common.sdk.base.b;

public class LogEvent {
    private int id;
    private String name;
    private long sendTime;
    private long startTime;
    private long timingTime;
    /**
     * The data text is put into the JSON as a string, not parsed, so any JSON it holds arrives
     * escaped inside "param".
     */
    private String data;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getTimingTime() {
        return timingTime;
    }

    public void setTimingTime(long timingTime) {
        this.timingTime = timingTime;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
