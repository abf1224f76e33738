/*
 * Shared state that VPN steps read and change: the current step, the chosen config, a tracking
 * context, and a thread-safe deque of test-failure times that testFailed uses to measure how
 * quickly failures accumulate.
 */
package com.nortenex.jsq.VpnControl;

import com.nortenex.jsq.common.ChooseConfig;

import java.util.Deque;
import java.util.concurrent.ConcurrentLinkedDeque;

public class VpnStepConfig {

    public VpnOptStep m_optStep;

    public ChooseConfig m_chooseConfig;

    protected Deque<Long> m_testFailedRecord;

    public TrackContext m_trackContext;

    public VpnStepConfig(ChooseConfig chooseConfig,TrackContext trackContext){
        m_optStep = VpnOptStep.VOS_INIT;
        m_chooseConfig = chooseConfig;
        m_testFailedRecord = new ConcurrentLinkedDeque<>();

        m_trackContext = trackContext;
    }

    /**
     * Appends a failure time, and once three are stored removes the oldest and returns the span in
     * ms across those three failures; otherwise it returns 0. For failures at 1000, 4000 and 9000
     * it returns 8000 and keeps two records, so the next failure again yields a span.
     */
    public long testFailed(){
        long now = System.currentTimeMillis();
        m_testFailedRecord.addLast(now);
        if(m_testFailedRecord.size() == 3){
            return now - m_testFailedRecord.removeFirst();
        }
        return 0;
    }




}
