/*
 * Holder for two call counters, both primitive ints.
 */
package com.pelrilin.pelrilin.common.bean;

/**
 * 语音通话次数：可用次数与已用次数
 */
public class CallInfo {

    /**
     * An unset value reads as 0; nothing here keeps doneCallCount at or below callCount.
     */
    private int callCount;
    private int doneCallCount;

    public CallInfo() {
    }

    public int getCallCount() {
        return callCount;
    }

    public void setCallCount(int callCount) {
        this.callCount = callCount;
    }

    public int getDoneCallCount() {
        return doneCallCount;
    }

    public void setDoneCallCount(int doneCallCount) {
        this.doneCallCount = doneCallCount;
    }
}
