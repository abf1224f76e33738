/*
 * Two acceleration ranges, each carrying an int code that starts at 1.
 */
package com.nortenex.jsq.common;

public enum AccelerateRang {
    AR_SPECIFY(1),
    AR_GLOBAL(2);

    private int value;

    private AccelerateRang(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static AccelerateRang valueOf(int value){
        // The array index is the code minus one, so 1 gives AR_SPECIFY and 2 gives AR_GLOBAL; any
        // other code throws.
        return values()[value - 1];
    }
}
