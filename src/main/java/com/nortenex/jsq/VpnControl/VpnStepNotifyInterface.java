/*
 * Callback that receives each step event with whether the VPN service is started, a message and an
 * optional object.
 */
package com.nortenex.jsq.VpnControl;

public interface VpnStepNotifyInterface {
    void notifyEvent(boolean bStartVpned,
                     VpnStepNotifyEvent event,
                     String msg,
                     Object obj);
}
