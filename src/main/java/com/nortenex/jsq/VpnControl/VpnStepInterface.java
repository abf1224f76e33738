/*
 * Contract for one VPN step: onNextStep receives the previous step's result object, and onStop
 * halts the step.
 */
package com.nortenex.jsq.VpnControl;

/**
 * VPN每一步虚拟类
 */
public interface VpnStepInterface {

    void onNextStep(Object obj);

    void onStop();
}
