/*
 * Collects the fields of a reply keyed by numeric command: result code, config, session, intranet
 * IP and a growing list of DNS entries.
 */
package com.nortenex.jsq.pojo2;

import java.util.ArrayList;
import java.util.List;

public class ReadPacketV2 {

    private Cmd cmd;
    private int result;
    private String config;
    private String session;
    private String intranetiIP;//intranetIP
    /**
     * Starts as an empty list, so getDnsList never returns null; the getter hands out this same
     * list, so changes made by callers affect the packet.
     */
    private List<String> dnsList = new ArrayList<String>();

    public Cmd getCmd() {
        return cmd;
    }

    public void setCmd(int value) {
        this.cmd = Cmd.getCmdByValue(value);
    }

    public int getResult() {

        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getIntranetiIP() {
        return intranetiIP;
    }

    public void setIntranetiIP(String intranetiIP) {
        this.intranetiIP = intranetiIP;
    }

    public List<String> getDnsList() {
        return dnsList;
    }

    /**
     * Appends in call order; duplicates are kept.
     */
    public void addDns(String item) {
        dnsList.add(item);
    }
}
