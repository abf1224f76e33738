package com.nortenex.jsq.ViewStruct;

/**
 * 功能描述：界面基类
 */
public class ActivityContextBase {

}
