/*
 * Carries the outcome reported back for a request tag: a ResponseEnum state, optionally with a
 * MsgType or with a message and API name, plus a numeric ret that only its setter fills.
 */
package com.nortenex.jsq.pojo2;

public class CmdResponse {

    /**
     * Kind of response event; each constructor requires one of these.
     */
    public static enum ResponseEnum {
        showLoading,//显示loading框
        timeOut,//超时
        requestError//请求异常
    }

    private String tag;//tag
    private String apiName;//api
    private ResponseEnum anEnum;
    private MsgType type;
    /**
     * Defaults to 0 because no constructor sets it.
     */
    private int ret;
    private String msg;

    /**
     * Leaves type, msg and apiName null.
     */
    public CmdResponse(String tag, ResponseEnum anEnum) {
        this.anEnum = anEnum;
        this.tag = tag;
    }

    public CmdResponse(String tag, ResponseEnum anEnum, MsgType type) {
        this.anEnum = anEnum;
        this.type = type;
        this.tag = tag;
    }

    /**
     * Only constructor that fills msg and apiName; the others leave them null.
     */
    public CmdResponse(String tag, ResponseEnum anEnum, String msg, String apiName) {
        this.anEnum = anEnum;
        this.msg = msg;
        this.tag = tag;
        this.apiName = apiName;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public ResponseEnum getAnEnum() {
        return anEnum;
    }

    public void setAnEnum(ResponseEnum anEnum) {
        this.anEnum = anEnum;
    }

    public MsgType getType() {
        return type;
    }

    public void setType(MsgType type) {
        this.type = type;
    }

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getApiName() {
        return apiName;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    /**
     * Prints all six fields; type appears as the MsgType enum name, since MsgType does not
     * override toString.
     */
    @Override
    public String toString() {
        return "CmdResponse{" +
                ", apiName=" + apiName +
                "anEnum=" + anEnum +
                ", type=" + type +
                ", ret=" + ret +
                ", msg='" + msg + '\'' +
                ", tag='" + tag + '\'' +
                '}';
    }
}
