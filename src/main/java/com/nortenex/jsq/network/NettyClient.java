/*
 * Creates one reusable Netty TCP client whose connection attempts all share a single NIO event
 * loop group and the same channel setup. The constructor fixes the bootstrap options and installs
 * a NettyClientHandler on each new channel. reConnect then starts an asynchronous connect, and a
 * failure is reported through NettyClientCallback with the host and port that were tried. close
 * shuts the event loop group down, which ends the client's use.
 */
package com.nortenex.jsq.network;

import android.net.VpnService;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;

import java.util.Map;

public class NettyClient {
    private Bootstrap bootstrap;
    private EventLoopGroup group;
    private NettyClientCallback callback;
    private Map<String,Channel> Connections;
    private int sendBufSize;
    private VpnService vpnService;
    public interface NettyClientCallback{
        void onConnectFail(String host,int port);
    }

    public NettyClient(NettyClientCallback callback){
        this.callback = callback;
        bootstrap = new Bootstrap();
        group = new NioEventLoopGroup();
        bootstrap.group(group)
                .channel(NioSocketChannel.class)
                .option(ChannelOption.TCP_NODELAY, true)
                .option(ChannelOption.SO_KEEPALIVE, true)
                .handler(new ChannelInitializer<NioSocketChannel>() {
                    @Override
                    protected void initChannel(NioSocketChannel nioSocketChannel) throws Exception {
                        // Each channel gets its own handler instance, built when that channel is
                        // initialised.
                        nioSocketChannel.pipeline().addLast(new NettyClientHandler());
                    }
                });
        if(sendBufSize != 0){
            bootstrap.option(ChannelOption.SO_SNDBUF,sendBufSize);
        }
    }

    public void setSendBufferSize(int sendBufferSize){
        sendBufSize = sendBufferSize;
    }
    public void setVpnService(VpnService service){
        this.vpnService = service;
    }
    private void connect(String host, int port){
        // connect returns at once; the outcome arrives only in this listener, after the TCP
        // connect succeeds or fails.
        bootstrap.connect(host,port).addListener(new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture channelFuture) throws Exception {
                if(!channelFuture.isSuccess()){
                     // With no callback registered, a failed attempt is dropped without any
                     // report.
                     if(callback != null){
                         callback.onConnectFail(host,port);
                     }
                }else {
                    channelFuture.channel().config();
                }
            }
        });

    }

    public void reConnect(String host, int port){
        connect(host,port);
    }
    public void close(){
        if(group != null) {
            // shutdownGracefully lets pending tasks finish first, but the bootstrap keeps this
            // same group, so later reConnect calls have no running loop to use.
            group.shutdownGracefully();
        }
    }
}
