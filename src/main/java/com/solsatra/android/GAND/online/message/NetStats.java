/*
 * Keeps network traffic counters in a process-wide singleton. Callers add bytes, message counts,
 * miss counts and latency samples as they happen. A periodic update(dt) turns the counts for that
 * interval into per-second rates, an average latency and loss percentages, adds them to running
 * totals and zeroes the interval counters. The getters return only what the last update()
 * computed, so they read zero until update() has run once. Nothing in the class is synchronized.
 */
package com.solsatra.android.GAND.online.message;

public class NetStats {

    // Singleton Instance
    private static NetStats _instance = new NetStats();

    // Counters for the current interval
    private int bytesSent;
    private int bytesReceived;
    private long totalMillis;
    private long pingCount;
    private long latencySum;
    private int sentCount;
    private int receivedCount;
    private int sentMissCount;
    private int receivedMissCount;

    // Totals
    private int accBytesSent;
    private int accBytesReceived;
    private long accPingCount;
    private long accLatencySum;
    private int accSentCount;
    private int accReceivedCount;
    private int accSentMissCount;
    private int accReceivedMissCount;

    // Updated Rates
    private float sendBytesRate;
    private float recvBytesRate;
    private float avgLatency;
    private float sentRate;
    private float receivedRate;
    private float sentMissRate;
    private float receivedMissRate;

    // Computed loss
    private float sentLossPercent;
    private float receivedLossPercent;

    /**
     * Eagerly created at class load, so every caller shares the same counters.
     */
    public static NetStats getInstance() {
        return _instance;
    }

    public void addBytesSent(final int noBytes) {
        this.bytesSent += noBytes;
    }

    public void addBytesReceived(final int noBytes) {
        this.bytesReceived += noBytes;
    }

    /**
     * Adds one sample per call; update() divides the summed latency by the number of samples.
     */
    public void recordLatency(final long latency) {
        pingCount++;
        latencySum += latency;
    }

    public void incReceivedMiss() {
        receivedMissCount++;
    }

    public void incSentMiss() {
        sentMissCount++;
    }

    public float getSendBytesRate() {
        return this.sendBytesRate;
    }

    public float getRecvBytesRate() {
        return this.recvBytesRate;
    }

    public float getAvgLatency() {
        return this.avgLatency;
    }

    public float getSentRate() {
        return this.sentRate;
    }

    public float getReceivedRate() {
        return this.receivedRate;
    }

    public float getSentLossPercent() {
        return this.sentLossPercent;
    }

    public float getReceivedLossPercent() {
        return this.receivedLossPercent;
    }

    public void incReceived() {
        receivedCount++;
    }
    
    public void incSent() {
        sentCount++;
    }

    /**
     * dt is the interval length in milliseconds; each call reports only the counts gathered since
     * the previous call.
     */
    public void update(final long dt) {
        // Converts to seconds and adds 0.01 s so that a dt of 0 cannot divide by zero. For
        // example, dt 1000 gives a delta of 1.01, so 5050 bytes sent reads as 5000 bytes per
        // second.
        final float delta = dt * 0.001f + 0.01f;

        this.accBytesSent += this.bytesSent;
        this.accBytesReceived += this.bytesReceived;
        this.accPingCount += this.pingCount;
        this.accLatencySum += this.latencySum;
        this.accSentCount += this.sentCount;
        this.accReceivedCount += this.receivedCount;
        this.accSentMissCount += this.sentMissCount;
        this.accReceivedMissCount += this.receivedMissCount;

        this.sendBytesRate = this.bytesSent / delta;
        this.recvBytesRate = this.bytesReceived / delta;
        // With no samples in the interval, the previous average is kept. The division is done on
        // longs, so the stored average is truncated to a whole number: a sum of 25 over 2 pings
        // gives 12, not 12.5.
        if (this.pingCount > 0) {
            this.avgLatency = this.latencySum / this.pingCount;
        }
        this.sentRate = this.sentCount / delta;
        this.receivedRate = this.receivedCount / delta;
        this.sentMissRate = this.sentMissCount / delta;
        this.receivedMissRate = this.receivedMissCount / delta;
        
        // Worked from the per-second rates, with 0.01 added to the divisor so that an interval
        // with no sends gives 0 instead of NaN. For example, a rate of 10 with a miss rate of 1
        // gives 100*9/10.01, about 89.9.
        this.sentLossPercent = 100f * (this.sentRate - this.sentMissRate)
                / (this.sentRate + 0.01f);
        this.receivedLossPercent = 100f * (this.receivedRate - this.receivedMissRate)
                / (this.receivedRate + 0.01f);

        // Zeroing here starts the next interval; the acc fields keep the running totals across
        // calls.
        this.bytesSent = 0;
        this.bytesReceived = 0;
        this.pingCount = 0;
        this.latencySum = 0;
        this.sentCount = 0;
        this.receivedCount = 0;
        this.sentMissCount = 0;
        this.receivedMissCount = 0;
        this.totalMillis += dt;
    }
}
