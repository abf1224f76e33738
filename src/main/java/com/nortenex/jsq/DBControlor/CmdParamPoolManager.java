/*
 * Singleton pool of reusable HashMaps for command parameters, backed by PoolManager with this
 * class as its factory; getItem takes a map, and releaseItem empties it before handing it back.
 */
package com.nortenex.jsq.DBControlor;

import com.nortenex.jsq.PoolManager.PoolManager;
import com.nortenex.jsq.PoolManager.PoolManagerInterface;

import java.util.HashMap;
import java.util.Map;

public class CmdParamPoolManager implements PoolManagerInterface{
    private static final CmdParamPoolManager m_instance = new CmdParamPoolManager();
    private PoolManager m_ItemPool = new PoolManager(this,20,5);
    public static CmdParamPoolManager getInstance(){
        return m_instance;
    }
    private CmdParamPoolManager(){}
    public Map getItem(){
        return (Map) m_ItemPool.getPoolItem();
    }
    public void releaseItem(Map map){
        map.clear();
        m_ItemPool.releasePoolItem(map);
    }
    @Override
    public Object createInstance() {
        return new HashMap();
    }
}
