/*
 * The callback for TimeoutControlor, given the tag and data of an expired entry.
 */
package com.nortenex.jsq.common;

public interface TimeoutInterface {
    void onTimeout(String tag, Object object);
}
