/*
 * Numbered node setup stages, each with an in-progress and a finished state for connect, login and
 * test.
 */
package com.nortenex.jsq.VpnControl;

public enum VpnStep {
    Step_Init(0),
    Step_Connecting(1),
    Step_Connected(2),
    Step_Logining(3),
    Step_Logined(4),
    Step_Testing(5),
    Step_Tested(6);

    VpnStep(int value) {
        this.value = value;
    }

    int value;
}
