/*
 * Holds the sequence number and the send and receive timestamps, in milliseconds, of one packet;
 * Init resets all three to zero.
 */
package com.nortenex.jsq.VpnControl;

public class PackContext {
    protected long mSeqNumber;
    protected long mReviceTime;
    protected long mSendTime;

    PackContext()
    {
        Init();
    }

    public void Init()
    {
        mSeqNumber = 0l;
        mReviceTime = 0l;
        mSendTime = 0l;
    }

    /**
     * Records the sequence number and stamps the send time with the current clock.
     */
    public void onSending(long seqNumber)
    {
        mSeqNumber = seqNumber;
        mSendTime = System.currentTimeMillis();
    }

    public void onReviced()
    {
        mReviceTime = System.currentTimeMillis();
    }

    public long getSendTime()
    {
        return mSendTime;
    }

    public long getReviceTime()
    {
        return mReviceTime;
    }
};
