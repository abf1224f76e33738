/*
 * Base for a native context handle with an entered flag; entry runs onEntry and then sets the
 * flag, while leave clears it and then runs onLeave, both holding the object lock.
 */
package com.nortenex.jsq.ContextManager;

public abstract class ContextItem {
    protected long m_context = 0;
    protected boolean m_entry = false;
    ContextItem(){}
    public synchronized void entry(){
        onEntry();
        m_entry = true;
    }
    public synchronized void leave(){
        m_entry = false;
        onLeave();
    }
    protected abstract  void onEntry();
    protected abstract  void onLeave();

    public long getContext() {
        return m_context;
    }

    public void setContext(long m_context) {
        this.m_context = m_context;
    }
}
