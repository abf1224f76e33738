/*
 * Holds the tunnel settings parsed from a profile's data string.
 */
package com.nortenex.jsq.tcp.core;

@SuppressWarnings("all")
public class TunConfig {
    public String ip;
    public String port;
    public String session;
    public String[] dns;
    public String forward;
}
