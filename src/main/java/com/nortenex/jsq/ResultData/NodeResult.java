/*
 * Holds a node reply parsed by NodeProtocol.deserialResults; config and session are set only when
 * the status is 0, and the IP fields only for CMD10.
 */
package com.nortenex.jsq.ResultData;

import java.util.ArrayList;
import java.util.List;

//节点结果数据
public class NodeResult extends ResultBase
{
    //返回数据结果 0正常,所有数据都在0正常的前提下保存
    public int result;
    //配置文件
    public String config;
    //session
    public String session;

    //下面是Cmd10专有命令返回
    public String intranetiIP;
    public List<String> dnsList;

    /**
     * dnsList is created up front so that CMD10 parsing can append its two DNS addresses directly.
     */
    public NodeResult()
    {
        dnsList=new ArrayList<String>();
    }
}
