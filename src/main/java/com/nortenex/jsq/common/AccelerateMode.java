/*
 * Two acceleration modes, each carrying an int code that starts at 1.
 */
package com.nortenex.jsq.common;

public enum AccelerateMode {
    AM_PROFESSION(1),
    AM_SMART(2);

    private int value;

    private AccelerateMode(int value) {
        this.value = value;
    }

    public int getValue(){
        return value;
    }

    public static AccelerateMode valueOf(int value){
        // The array index is the code minus one, so 1 gives AM_PROFESSION and 2 gives AM_SMART;
        // any other code throws.
        return values()[value - 1];
    }
}
