/*
 * Four lifecycle states of the VPN, from starting to stopped.
 */
package com.nortenex.jsq.VpnControl;

public enum VpnState {
    VS_STARTING,
    VS_STARTED,
    VS_STOPING,
    VS_STOPED
}
