/*
 * Empty base type passed as the context argument of speed-test callbacks.
 */
package com.nortenex.jsq.network;

public class ContextBase {

    public ContextBase()
    {

    }
}
