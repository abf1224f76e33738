/*
 * Keeps a process-wide table of numbered contexts, each pairing a send and a receive ContextItem
 * whose native handles come from CLibUtils. createContext hands out ids counting up from 1 and
 * returns 0 when the send handle can't be created. Callers look items up by id and call
 * releaseContext when done. Release holds back freeing a handle while its item is entered, so
 * leave finishes the job.
 */
package com.nortenex.jsq.ContextManager;

import com.nortenex.jsq.data.CLibUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ContextManager {
    private static ContextManager m_instance = new ContextManager();
    private Map<Long,ContextItems> m_contexts = new ConcurrentHashMap<Long,ContextItems>();
    private AtomicInteger  m_index= new AtomicInteger(1);

    public static ContextManager getInstance(){
        return m_instance;
    }
    protected long getIndex(){
        return m_index.getAndIncrement();
    }
    /**
     * Ids come from an atomic counter, and a failed init still uses one up; e.g. if id 3 fails, 0
     * is returned and the next call gets 4.
     */
    public long createContext(){
        Long index = getIndex();
        ContextItems contextItems = new ContextItems();
        if(contextItems.initContextIntem()) {
            addItem(index,contextItems);
        }else{
            index = 0L;
        }
        return index;
    }
    /**
     * Unknown ids, including 0, are ignored; the items are released before the id leaves the map.
     */
    public void releaseContext(long context){
        ContextItems contextItems = getItem(context);
        if(contextItems != null) {
            contextItems.releaseContextItem();
            removeItem(context);
        }
    }
    public ContextItem getSendContext(long context){
        ContextItem retVal = null;
        ContextItems contextItems = getItem(context);
        if(contextItems != null) {
            retVal = contextItems.m_send;
        }
        return retVal;
    }
    public ContextItem getReviceContext(long context){
        ContextItem retVal = null;
        ContextItems contextItems = getItem(context);
        if(contextItems != null) {
            retVal = contextItems.m_revice;
        }
        return retVal;
    }
    private synchronized void addItem(long context,ContextItems contextItems){
        m_contexts.put(context,contextItems);
    }
    synchronized ContextItems getItem(long context){
        return  m_contexts.get(context);
    }
    synchronized void removeItem(long context){
        m_contexts.remove(context);
    }
    private ContextManager(){}
    private  class ContextItems{
        ItemEx m_send = new ItemEx();
        ItemEx m_revice = new ItemEx();
        ContextItems(){}
        boolean initContextIntem(){
           return initSendContext() && initReviceContext();
        }
        /**
         * A zero handle from createCtx means failure, and packetHead is only applied to a handle
         * that exists.
         */
        boolean initSendContext(){
            m_send.m_context = CLibUtils.createCtx();
            if(m_send.m_context != 0) {
                CLibUtils.packetHead(m_send.m_context);
                return  true;
            }
            return false;
        }
        void releaseContextItem(){
            m_send.release();
            m_revice.release();
        }
        boolean initReviceContext() {
            return  true;
        }
    }
    private class ItemEx extends ContextItem{
        private boolean m_release = false;
        ItemEx(){}
        /**
         * Marks the item for release; the handle is freed now only if no entry is active,
         * otherwise onLeave frees it after leave clears the flag.
         */
        synchronized void release(){
            m_release = true;
            if(!m_entry){
                destory();
            }
        }
        @Override
        protected void onEntry() {
        }
        @Override
        protected void onLeave() {
            if(m_release) {
                destory();
            }
        }
        /**
         * Resetting the handle to 0 makes a second call, e.g. release followed by onLeave, do
         * nothing.
         */
        synchronized void destory(){
            if(m_context != 0) {
                CLibUtils.releaseCtx(m_context);
                m_context = 0;
            }
        }
    }


}
