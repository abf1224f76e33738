/*
 * Holds a DB server reply: the user id and API name read by DBProtocol.deserialCommonProtocl, plus
 * the key/value map filled by deserialResults. getContext pulls the "context" field out of the
 * JSON stored under "json".
 */
package com.nortenex.jsq.ResultData;

import android.text.TextUtils;

import com.nortenex.jsq.data.GsonUtil;
import com.nortenex.jsq.pojo2.MsgType;

import java.util.HashMap;
import java.util.Map;

//DB服务器返回的数据
public class DBResult extends ResultBase
{
    public int userId;
    public String api;
    public Map<String,Object> result;
    public boolean isScreen;
    public MsgType subCmd;
    public String tag;

    /**
     * The map is created here so that decoding can put into it without a null check.
     */
    public DBResult()
    {
        result=new HashMap<String,Object>();
    }

    //获取返回的数据结果---具体数据从JSON结果中过去
    public String getContext()
    {
        String context= (String) result.get("json");
        if(!TextUtils.isEmpty(context))
        {
            return GsonUtil.getInstance().getJsonChile(context,"context");
        }
        return "";
    }
}
