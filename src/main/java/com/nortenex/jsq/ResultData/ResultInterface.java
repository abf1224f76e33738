/*
 * Callback that receives a result with the connection it came from; ResultDispatcher invokes it on
 * its consumer threads.
 */
package com.nortenex.jsq.ResultData;

import com.nortenex.jsq.NetworkFramework.ConnectionBase;

//回调接口，用于接收结果
public interface ResultInterface {
    void onResult(ResultBase result,ConnectionBase connection);
}
