/*
 * Keeps one NodeCommonData per server, keyed by ip and port. initDestNodeData creates or reuses an
 * entry and initialises it, and getDestNodeData returns null for servers never initialised.
 */
package com.nortenex.jsq.VpnControl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 目标服务器公共数据管理器
 */
public class DestNodeCommonDataManager {
    protected Map<String ,NodeCommonData> m_datas;

    DestNodeCommonDataManager()
    {
        m_datas = new ConcurrentHashMap<String ,NodeCommonData>();
    }

    //根据ip,端口生成key
    private String makeKey(String ip,String port)
    {
        return ip + port;
    }

    //获取指定服务器的公共数据
    public synchronized NodeCommonData getDestNodeData(String ip,String port)
    {
        String key = makeKey(ip,port);
      NodeCommonData data = m_datas.get(key);
        return data;
    }

    //把指定服务器的公共数据初始化
     public synchronized void initDestNodeData(String ip,String port)
    {
        String key = makeKey(ip,port);
        NodeCommonData data  = m_datas.get(key);
        if ( data == null)
        {
            data = new NodeCommonData();
            m_datas.put(key,data);  //添加到管理器里面，方便管理
        }
        // Runs on reused entries too, re-initialising the existing object in place, so references
        // already handed out keep pointing at it.
        data.init();
    }
}
