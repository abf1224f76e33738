/*
 * Tracks one DNS test round: start and end times plus outstanding query ids, which delDnsId
 * removes until isFinish holds. init resets only these per-round fields, so the failure and test
 * counters carry across rounds.
 */
package com.nortenex.jsq.VpnControl;

import java.util.ArrayList;
import java.util.List;

public class VpnConectionTestContext
{

    protected List<Short> m_dnsIds;
    protected boolean m_testing;
    protected long m_testStart;
    protected long m_testEnd;
    protected int m_testFailedCount;
    protected int m_testCount;

    VpnConectionTestContext()
    {
        m_dnsIds = new ArrayList<Short>();
        m_testFailedCount = 0;
        m_testCount = 0;
        init();
    }
    void onStartTest()
    {
        m_testStart = System.currentTimeMillis();
        m_testing = true;
    }

    void onEndTest()
    {
        m_testEnd = System.currentTimeMillis();
        m_testing = false;
        m_testFailedCount = 0;
        m_testCount++;
    }

    /**
     * Zeroing the start makes getTestDelayTime return the raw end timestamp after a timeout.
     * Consecutive timeouts keep raising the failure count until onEndTest zeroes it.
     */
    void onTimeoutTest()
    {
        m_testStart = 0;
        m_testEnd = System.currentTimeMillis();
        m_testing = false;
        m_dnsIds.clear();
        m_testFailedCount++;
        m_testCount++;
    }

    void addDnsId(short id)
    {
        m_dnsIds.add(id);
    }

    void init()
    {
        m_testEnd = 0;
        m_testStart = 0;
        m_testing = false;
        m_dnsIds.clear();
    }
    boolean isTesting()
    {
        return m_testing;
    }

    /**
     * Returns right after the first match is removed, so only one copy of a duplicate id goes and
     * the loop never continues over the changed list.
     */
    boolean delDnsId(short id)
    {
        for(Short dnsId : m_dnsIds)
        {
            if(id == dnsId)
            {
                m_dnsIds.remove(dnsId);
                return true;
            }
        }

        return false;
    }

    boolean isFinish()
    {
        return m_dnsIds.isEmpty();
    }

    int getTestFailedCount()
    {
        return m_testFailedCount;
    }

    long getEndTestTime()
    {
        return m_testEnd;
    }

    long getStartTestTime()
    {
        return m_testStart;
    }

    long getTestDelayTime()
    {
        return m_testEnd - m_testStart;
    }

    /**
     * True only when exactly one round, ended or timed out, has closed.
     */
    boolean firstTest()
    {
        return m_testCount == 1;
    }
}
