/*
 * Holds the settings for a system VPN interface. The service name and address are fixed at
 * construction, and DNS servers and allowed and disallowed lists are filled through chainable
 * setters.
 */
package com.nortenex.jsq.VpnControl;

import com.nortenex.jsq.tcp.util.CommonMethods;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

//系统代理配置
public class VpnConfig
{
    private String m_serviceName;
    private List<String> m_dns;
    private List<String> m_allowed;
    private List<String> m_disallowed;
    private String m_ip;
    private int m_intIp;

    public VpnConfig(String serviceName, String vpnIp)
    {
        // Both values are required; the address is also converted to an int once here and cached.
        if(serviceName == null || vpnIp == null)
        {
            throw new IllegalArgumentException("VpnConfig");
        }

        m_ip = vpnIp;
        m_intIp = CommonMethods.ipStringToInt(m_ip);
        m_dns = new ArrayList<String>();
        m_allowed = new ArrayList<String>();
        m_disallowed = new ArrayList<String>();
        m_serviceName = serviceName;
    }

    /**
     * Appends rather than replaces, so calling it twice keeps the entries from both calls; null is
     * ignored. The two list setters below work the same way.
     */
    public VpnConfig setDns(List<String> dns)
    {
        if(dns != null)
        {
            m_dns.addAll(dns);
        }
        return this;
    }

    public VpnConfig setAllowedList(List<String> list)
    {
        if(list != null)
        {
            m_allowed.addAll(list);
        }
        return this;
    }

    public VpnConfig setDisallowedList(List<String> list)
    {
        if(list != null)
        {
            m_disallowed.addAll(list);
        }
        return this;
    }

    public String getIp()
    {
        return m_ip;
    }

    public int getIntIp()
    {
        return m_intIp;
    }

    public String getServiceName()
    {
        return m_serviceName;
    }

    public List<String> getDnsList()
    {
        // Read-only view of the live list: callers cannot modify it, but entries added later
        // through setDns appear in it.
        return Collections.unmodifiableList(m_dns);
    }

    public List<String> getDisallowedList()
    {
        return Collections.unmodifiableList(m_disallowed);
    }

    public List<String> getAllowedList()
    {
        return Collections.unmodifiableList(m_allowed);
    }

}
