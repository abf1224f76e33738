/*
 * Decodes a CMD4 reply into a DBResult, reading the common protocol header first and then the
 * result fields. Request encoding is left to the base class.
 */
package com.nortenex.jsq.ProtocolManager;

import com.nortenex.jsq.ResultData.DBResult;
import com.nortenex.jsq.pojo2.Cmd;

import java.nio.ByteBuffer;

public class Cmd4Protocol extends DBProtocol implements ProtocolInterface {

    @Override
    protected Object desrialize(ByteBuffer buffer) {

        DBResult res = new DBResult();
        res.protocol = Cmd.CMD4;
        deserialCommonProtocl(buffer, res);
        deserialResults(buffer, res);

        return res;
    }

}
