package com.nortenex.jsq.ProtocolManager;

//协议基类
public class ProtocolBase {
}
