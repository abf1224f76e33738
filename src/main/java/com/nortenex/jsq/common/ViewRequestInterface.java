/*
 * The callback for view-side replies, given the packet along with its command, message type and
 * tag.
 */
package com.nortenex.jsq.common;

import com.nortenex.jsq.pojo2.CmdServer;
import com.nortenex.jsq.pojo2.MsgType;
import com.nortenex.jsq.pojo2.ReadPacket;

public interface ViewRequestInterface {
    public void onRespone(final ReadPacket packet, CmdServer cmd, MsgType type, String tag );
}
