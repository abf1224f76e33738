/*
 * Logs the lifecycle and read events of each client channel while passing every event on through
 * the superclass, so handlers further down the pipeline still see them. It also flushes after each
 * read batch and closes the channel on any exception.
 */
package com.nortenex.jsq.network;

import android.util.Log;

import com.nortenex.jsq.data.LogUtils;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

public class NettyClientHandler  extends ChannelInboundHandlerAdapter {

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);
        LogUtils.dLog(getClass().getName(),"[channelActive]:" +ctx.channel().remoteAddress());
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        super.channelRead(ctx, msg);
        LogUtils.dLog(getClass().getName(),"[channelRead]:" + ctx.channel().remoteAddress());
    }

    @Override
    public void channelReadComplete(ChannelHandlerContext ctx) throws Exception {
        super.channelReadComplete(ctx);
        LogUtils.eLog(getClass().getName(),"[channelReadComplete]:" + ctx.channel().remoteAddress());
        // Flushes writes queued during the read batch, so output written without a flush is sent
        // once the batch ends.
        ctx.channel().flush();
    }

    @Override
    public void channelWritabilityChanged(ChannelHandlerContext ctx) throws Exception {
        super.channelWritabilityChanged(ctx);
        LogUtils.eLog(getClass().getName(),"[channelWritabilityChanged]");
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        super.channelInactive(ctx);
        ctx.channel().id().asLongText();
        Log.e(getClass().getName(),"[channelInactive]:" + ctx.channel().remoteAddress());
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        cause.printStackTrace();
        // Closing the channel here makes channelInactive fire next, which logs the disconnect.
        ctx.close();
    }
}
