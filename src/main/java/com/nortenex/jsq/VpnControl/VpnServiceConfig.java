/*
 * Holds per-session VPN service values: session string, assigned IP as text and as an integer, DNS
 * servers, a logging-in flag and a packet sequence counter. init, also run by the constructor,
 * resets the text fields, flag and counter for reuse.
 */
package com.nortenex.jsq.VpnControl;

import com.nortenex.jsq.tcp.util.CommonMethods;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class VpnServiceConfig {

    //region member variable
    private static final long MAX_INDEX = (1L << 32) - 1;
    private String m_session;
    private String m_ip;
    private int m_intIp;
    private List<String> m_dnsList;
    AtomicBoolean m_loging;
    private AtomicLong m_packageIndex = new AtomicLong(0);
    //endregion member variable

    VpnServiceConfig() {
        init();
    }

    public void setSession(String session) {
        m_session = session;
    }

    public String getSession() {
        return m_session;
    }
    /**
     * A null ip clears the text form but keeps the last integer form.
     */
    public void setIp(String ip) {
        m_ip = ip;
        if (ip != null) {
            m_intIp = CommonMethods.ipStringToInt(ip);
        }
    }

    public String getIp() {
        return m_ip;
    }

    public int getDigitalIp() {
        return m_intIp;
    }

    public void setDnsList(List<String> dnsList) {
        m_dnsList = dnsList;
    }

    public List<String> getDnsList() {
        return m_dnsList;
    }

    public void init() {
        m_loging = new AtomicBoolean(false);
        m_session = null;
        m_ip = null;
        m_dnsList = null;
        m_packageIndex.set(0);
    }

    public boolean isLoging() {
        return m_loging.get();
    }

    public void setIsLoging(boolean isLoging) {
        m_loging.set(isLoging);
    }


    /**
     * Returns the next sequence number and wraps to 0 when MAX_INDEX is reached. The lock makes
     * the increment and the reset one step. Values from 2^31 upward turn negative when cast to
     * int; for example, 2147483648 returns Integer.MIN_VALUE.
     */
    synchronized int getPackageIndex()
    {
        long index = m_packageIndex.getAndIncrement();
        if (index >= MAX_INDEX) {
            m_packageIndex.set(0);
            index = 0;
        }
        return (int) index;
    }
}
