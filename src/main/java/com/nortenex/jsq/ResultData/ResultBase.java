/*
 * Root of the result types; protocol records which command produced a result, and NodeProtocol
 * branches on it.
 */
package com.nortenex.jsq.ResultData;

import com.nortenex.jsq.pojo2.Cmd;

//结果返回基类
public class ResultBase {
    //标志请求的协议
    public Cmd protocol;
    public ResultBase()
    {

    }
}
