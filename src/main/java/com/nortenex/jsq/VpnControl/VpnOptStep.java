/*
 * Numbered stages of a VPN operation, from initial through started to stopped.
 */
package com.nortenex.jsq.VpnControl;

public enum VpnOptStep {
    VOS_INIT(0),
    VOS_STARTING(1),
    VOS_STARED(2),
    VOS_STOPING(3),
    VOS_STOPED(4);

    int value;

    private VpnOptStep(int value) {
        this.value = value;
    }
}
