package com.mk.econo.data;

/**
 * A server response kept on disk: its text and the time it was saved (0 until saved).
 */
public class ServerData {
    private long time;
    private String source;

    public long getTime() {
        return time;
    }

    public String getSource() {
        return source;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
