/*
 * Parses a comma-separated config string into integer VPN settings, read through getters. Fields
 * are taken by position, and the eighth field is optional.
 */
package com.nortenex.jsq.CacheStruct;

import com.nortenex.jsq.data.LogUtils;

public class VpnConfig {
    private String TAG="VpnConfig";
    private String config;
    private int vpn_con;
    private int vpn_buf;
    private int vpn_invalid_time;
    private int vpn_time_out;
    private int vpn_rev_max_packet;
    private int vpn_direct;
    /**
     * Static, so every instance reports the select type from whichever config string was parsed
     * last.
     */
    private static int vpn_select_type;
    private int vpn_disconnect_time;

    public VpnConfig(String jsonStr){
        init(jsonStr);
    }

    public int getVpn_disconnect_time() {
        return vpn_disconnect_time;
    }

    public void setVpn_disconnect_time(int vpn_disconnect_time) {
        this.vpn_disconnect_time = vpn_disconnect_time;
    }

    public int getVpn_con() {
        return vpn_con;
    }

    public int getVpn_buf() {
        return vpn_buf;
    }

    public int getVpn_invalid_time() {
        return vpn_invalid_time;
    }

    public int getVpn_rev_max_packet() {
        return vpn_rev_max_packet;
    }

    public int getVpn_select_type() {
        return vpn_select_type;
    }

    public int getVpn_time_out() {
        return vpn_time_out;
    }

    public int getVpn_direct() {
        return vpn_direct;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    /**
     * Needs at least seven fields, in the order con, direct, buf, invalid time, timeout, max
     * receive packet, select type, plus an optional disconnect time. With six or fewer fields it
     * only logs, so the numeric settings keep their previous values (0 on a new object) while
     * config still records the string. Null or empty input logs and leaves config unchanged. A
     * non-integer field throws NumberFormatException partway through, after the earlier fields are
     * already assigned.
     */
    public void init(String config){
        if(config==null||config.isEmpty()){
            LogUtils.eLog(TAG,"[init]: config is error");
            return;
        }
        this.config=config;
        String[] config_items=config.split(",");
        if(config_items.length>6) {
            vpn_con = Integer.parseInt(config_items[0]);
            vpn_direct = Integer.parseInt(config_items[1]);
            vpn_buf = Integer.parseInt(config_items[2]);
            vpn_invalid_time = Integer.parseInt(config_items[3]);
            vpn_time_out = Integer.parseInt(config_items[4]);
            vpn_rev_max_packet = Integer.parseInt(config_items[5]);
            vpn_select_type = Integer.parseInt(config_items[6]);
            if (config_items.length > 7) {
                vpn_disconnect_time = Integer.parseInt(config_items[7]);
            }
        }else{
            LogUtils.eLog(TAG,"[VpnConfig]: [config]:"+config);
        }
    }
}
