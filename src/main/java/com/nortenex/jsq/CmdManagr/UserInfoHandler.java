/*
 * Exposes a static packet callback whose body is empty, so calling it has no effect.
 */
package com.nortenex.jsq.CmdManagr;

import com.nortenex.jsq.pojo2.ReadPacket;

public class UserInfoHandler {
    private static String TAG = "UserInfoHandler";
    public static void onUserInfoHandler(ReadPacket pkt){
    }
}
