/*
 * Abstract base that adds a RESULT string and a dataSaveTime long, both reached through plain
 * accessors.
 */
package com.mk.econo.data;

public abstract class BaseResponseData {

    private String RESULT;

    private long dataSaveTime;

    public long getDataSaveTime() {
        return dataSaveTime;
    }

    public String getResult() {
        return RESULT;
    }

    public void setDataSaveTime(long dataSaveTime) {
        this.dataSaveTime = dataSaveTime;
    }

    public void setResult(String RESULT) {
        this.RESULT = RESULT;
    }
}
