/*
 * Numeric exit codes for success and for failures at the network base start, stop and main-loop
 * stages.
 */
package com.nortenex.jsq.Global;

public enum ExitCode {
    EC_SUCCESS(0),
    EC_NETWORKBASE_START(1),
    EC_NETWORKBASE_STOP(2),
    EC_NETWORKBASE_MAIN_LOOP(3);

    int value;

    ExitCode(int value){
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
