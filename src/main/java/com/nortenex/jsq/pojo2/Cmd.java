/*
 * Maps each command to a lowercase text key and a numeric code, with two linear lookups that fall
 * back to UNKNOWN when nothing matches.
 */
package com.nortenex.jsq.pojo2;

public enum Cmd {
    UNKNOWN("unknown", 9),
    CMD2("info", 2),
    CMD4("login", 4),
    CMD5("speed", 5),
    CMD6("download", 6),
    CMD10("tcp", 10),
    CMD22("ss", 22),
    CMD30("forward", 30),
    ;
    private String key;
    private int value;

    Cmd(String key, int value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public int getValue() {
        return value;
    }

    /**
     * Compares keys ignoring case, so "LOGIN" gives CMD4; a null or unmatched name gives UNKNOWN.
     */
    public static Cmd getCmdByKey(String keyName) {
        for (Cmd cmd : Cmd.values()) {
            if (cmd.getKey().equalsIgnoreCase(keyName)) {
                return cmd;
            }
        }
        return UNKNOWN;
    }

    /**
     * Code 9 returns UNKNOWN itself, the same result as an unmatched code.
     */
    public static Cmd getCmdByValue(int value) {
        for (Cmd cmd : Cmd.values()) {
            if (cmd.getValue() == value) {
                return cmd;
            }
        }
        return UNKNOWN;
    }
}
