/*
 * Plain holder for two string values, context and ret, read and written through getters and
 * setters.
 */
package com.nortenex.jsq.pojo;

public class BaseResponse {
    private String context;
    private String ret;

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getRet() {
        return ret;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }
}
