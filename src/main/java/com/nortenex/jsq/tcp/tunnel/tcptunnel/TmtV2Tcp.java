/*
 * Carries IP traffic between an Android VPN interface and a remote node over one TCP socket.
 * connect opens the socket, protects it from the VPN, starts run (and so read) on the ThreadPool,
 * and then sends either a session login or a forward login. read handles login replies until a
 * CMD10 success opens the tunnel, then unframes node data back to the VPN stream. Meanwhile write
 * frames outgoing buffers through beforeWrite. Both directions share two native contexts, created
 * lazily and released by closeTunnel, and every failure goes through tunnelException, which closes
 * the tunnel and reports code 502.
 */
package com.nortenex.jsq.tcp.tunnel.tcptunnel;

import android.net.VpnService;
import android.util.Log;

import com.nortenex.jsq.data.CLibUtils;
import com.nortenex.jsq.data.DataUtils;
import com.nortenex.jsq.data.LogUtils;
import com.nortenex.jsq.pojo2.Cmd;
import com.nortenex.jsq.tcp.LauncherTmtV2;
import com.nortenex.jsq.tcp.core.TmtV2VpnService;
import com.nortenex.jsq.tcp.tunnel.TmtV2Tunnel;
import com.nortenex.jsq.tcp.util.ThreadPool;
import com.nortenex.jsq.tcp.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 *
 * TCP数据包 隧道类
 *
 */
public class TmtV2Tcp extends TmtV2Tunnel implements Runnable {


    /**
     * Stream back into the VPN interface; read writes each unframed packet from the node here.
     */
    private OutputStream vpnOutputStream;

    private Socket socket;
    private InetSocketAddress inetAddress;
    private InputStream socketInputStream;
    private OutputStream socketOutputStream;

    /**
     * Native context handles, where 0 means not yet created. mPacketCtx frames outgoing data and
     * mUnPacketCtx reassembles incoming data; both are freed and reset to 0 by releaseCtx.
     */
    private Long mUnPacketCtx = 0L;
    private Long mPacketCtx = 0L;

    /**
     * Chosen in the constructor: true when forward is non-empty, which makes connect send a CMD30
     * forward login instead of a CMD10 session login.
     */
    private boolean isForward = false;
    private String forward;
    private int port;
    private String session;

    private VpnService vpnService;

    /**
     * Set true only when a CMD10 reply succeeds; it moves read from the handshake loop into the
     * data loop, and closeTunnel clears it.
     */
    private AtomicBoolean isVerifyLogin;

    public TmtV2Tcp(String ip, int port, OutputStream outputStream, String session, String forward, VpnService vpnService) {
        this.vpnService = vpnService;
        this.vpnOutputStream = outputStream;
        this.session = session;
        this.forward = forward;
        this.port = port;
        LogUtils.dLog("TmtV2Tcp", "[TmtV2Tcp]  forward:" + forward + "   port:" + port + "   ip" + ip);

        if (forward == null || forward.isEmpty()) {
            //没转发,走session登录模式
        } else {
            //带转发,走forward直连模式
            isForward = true;
        }
        inetAddress = new InetSocketAddress(ip, port);
        //session 登录标记已经默认是false,在session登录成功(此时代表数据通道打通)后设置为true,
        isVerifyLogin = new AtomicBoolean(false);
        //重连标记,默认是可以去重连
        canReConnectAtomic = new AtomicBoolean(true);
    }


    /**
     * Replaces the buffer's readable bytes with their framed form from CLibUtils.packetVpn. The
     * buffer is cleared and refilled, then flipped so write reads the framed bytes from position
     * 0. If framing throws, the buffer may be left partly consumed.
     */
    @Override
    public void beforeWrite(ByteBuffer buffer) {
        try {
            byte[] src = new byte[buffer.limit()];
            buffer.get(src);
            byte[] packetData = CLibUtils.packetVpn(mPacketCtx, '\0', src);
            buffer.clear();
            buffer.put(packetData);
            buffer.flip();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private Timer readTimeOutTimer;
    private TimerTask readTimeOutTimerTask;

    /**
     * Closes the socket after 30 seconds unless cancelReadTimeOut runs first. Closing it makes the
     * blocking read in read fail or end. The Timer is reused, but each call schedules a new task.
     */
    @Override
    public void readTimeOut() {
        if (readTimeOutTimer == null) {
            readTimeOutTimer = new Timer();
        }
        readTimeOutTimerTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
        readTimeOutTimer.schedule(readTimeOutTimerTask, 1000 * 30);
    }

    @Override
    public void cancelReadTimeOut() {
        if (readTimeOutTimer != null) {
            readTimeOutTimer.cancel();
            readTimeOutTimer = null;
        }
        if (readTimeOutTimerTask != null) {
            readTimeOutTimerTask.cancel();
            readTimeOutTimerTask = null;
        }
    }

    private Timer sendHeartPacketTimer;
    private TimerTask sendHeartPacketTimerTask;

    /**
     * Every 10 seconds, starting 10 seconds after the call, sends Util.checkHandle through write.
     * It is sent only while both tunnel flags hold and is framed like any other data. Each call
     * creates a new Timer, so calling it twice without cancelSendHeartPacket leaves the first
     * timer running.
     */
    @Override
    public void sendHeartPacketLoop() {
        sendHeartPacketTimer = new Timer();
        sendHeartPacketTimerTask = new TimerTask() {
            @Override
            public void run() {
                ByteBuffer byteBuffer = ByteBuffer.allocate(512);
                byteBuffer.put(Util.checkHandle);
                byteBuffer.flip();
                write(byteBuffer);
            }
        };
        sendHeartPacketTimer.schedule(sendHeartPacketTimerTask, 1000 * 10, 1000 * 10);
    }

    @Override
    public void cancelSendHeartPacket() {
        if (sendHeartPacketTimer != null) {
            sendHeartPacketTimer.cancel();
            sendHeartPacketTimer = null;
        }
        if (sendHeartPacketTimerTask != null) {
            sendHeartPacketTimerTask.cancel();
            sendHeartPacketTimerTask = null;
        }
    }

    /**
     * Sends logoutByte as a framed packet through write, so nothing is sent unless both tunnel
     * flags are set.
     */
    @Override
    public void logOutTunnel() {
        ByteBuffer byteBuffer = ByteBuffer.allocate(512);
        byteBuffer.put(logoutByte);
        byteBuffer.flip();
        write(byteBuffer);
    }


    /**
     * Returns true once the socket is connected, the reader is started and the login is sent. An
     * IOException gives false, and it also closes the tunnel and reports the failure only when
     * exceptionThrow is true. A login write that fails inside sendSession or sendForward is
     * reported there and does not change the result.
     */
    public boolean connect(boolean exceptionThrow) {
        try {
            socket = new Socket();
            socket.setKeepAlive(true);
            // Protecting the socket keeps its own traffic out of the VPN interface, so it does not
            // loop back into the tunnel.
            vpnService.protect(socket);
            if (socket != null && inetAddress != null) {
                // Waits at most 3000 ms for the TCP connection.
                socket.connect(inetAddress, 3000);
            } else {
                return false;
            }
            if (socket == null) {
                return false;
            }
            socketInputStream = socket.getInputStream();
            if (socketInputStream == null) {
                return false;
            }
            socketOutputStream = socket.getOutputStream();
            // The reader must be running before the login is sent, so the login reply is read by
            // the handshake loop in read.
            ThreadPool.submit(this);
            if (!isForward) {
                sendSession();
            } else {
                sendForward();
            }
            LogUtils.dLog("TmtV2Tcp", "[connect] socket:" + socket);
        } catch (IOException e) {
            e.printStackTrace();
            if (exceptionThrow) {
                tunnelException();
            }
            return false;
        }
        return true;
    }

    /**
     * 隧道连接服务器
     * 先建立数据连接,再作身份验证
     */
    @Override
    public void connect() {
        connect(true);
    }


    private void sendSession() {
        try {
            Log.e(getClass().getSimpleName(), "send session... ");
            // Writes straight to the socket rather than through write, since write sends nothing
            // until the tunnel flags are set and the login must go out before that. packetData
            // creates mPacketCtx on first use.
            byte[] sessionLogin = packetData(Cmd.CMD10, DataUtils.params3((byte) 2, session));
            socketOutputStream.write(sessionLogin);
            socketOutputStream.flush();
        } catch (IOException e) {
            tunnelException();
        }
    }

    private void sendForward() {
        try {
            Log.e(getClass().getSimpleName(), "send forward... ip:" + forward + ":" + port);
            // The target is sent as forward:port, using the same port as the node address,
            // together with the session.
            byte[] forwardLogin = packetData(Cmd.CMD30, DataUtils.params3((byte) 12, forward + ":" + port, session));
            socketOutputStream.write(forwardLogin);
            socketOutputStream.flush();
        } catch (IOException e) {
            tunnelException();
        }
    }

    private static final int ReTryConnectMaxCount = 90;
    private int retryConnectCount = 0;
    private Timer reconnectTimer;
    private TimerTask reconnectTimerTask;

    /**
     * Schedules a single connect attempt one second later, only while reconnecting is allowed.
     * retryConnectCount rises after each attempt; closeTunnel(true) sets it to the 90 limit and
     * blocks further attempts.
     */
    @Override
    public void retryConnect() {
        if (canReConnectAtomic.get()) {
            reconnectTimer = new Timer();
            reconnectTimerTask = new TimerTask() {
                @Override
                public void run() {
                    connect();
                    retryConnectCount++;
                }
            };
            reconnectTimer.schedule(reconnectTimerTask, 1000);
        }
    }

    /**
     * Synchronized so framing and sending do not interleave between callers, such as the heartbeat
     * timer and the VPN side. closeTunnel also frees the contexts under this lock. Nothing is sent
     * and null is returned unless both tunnel flags are true.
     */
    @Override
    public synchronized Object write(ByteBuffer byteBuffer) {
        if (getTunnelStatute() && getTunnelSwitchStatute()) {
            beforeWrite(byteBuffer);
            byte[] byteArr = new byte[byteBuffer.limit()];
            byteBuffer.get(byteArr);
            try {
                if (!socket.isClosed()) {
                    // Checked again because the tunnel may have closed while the packet was being
                    // framed.
                    if (getTunnelStatute()) {
                        socketOutputStream.write(byteArr);
                        socketOutputStream.flush();
                        Log.e("步骤", "[2]VPN服务器数据发送至节点");
                    }
                } else {
                    tunnelException();
                }

            } catch (IOException e) {
                e.printStackTrace();
                tunnelException();
            }
        }
        return null;
    }


    /**
     * 在线程池里处理
     */
    @Override
    public Object read(ByteBuffer tmp1Buf) {
        // Runs on the pool thread and has two phases: a login handshake, then data forwarding
        // until the stream ends or an error occurs.
        int len;
        try {
            byte[] bytBuf = new byte[1024];
            byte[] mBuf = null;

            while (!isVerifyLogin.get()) {
                len = socketInputStream.read(bytBuf);
                // End of stream before the login is acknowledged is treated as a tunnel failure.
                if (len == -1) {
                    tunnelException();
                    return null;
                } else if (len > 0) {
                    // Only the bytes just read are kept. The whole chunk is handed to
                    // unPacketData, which creates mUnPacketCtx on the first reply.
                    mBuf = new byte[len];
                    System.arraycopy(bytBuf, 0, mBuf, 0, len);
                }

                if (mBuf != null) {
                    byte[] res = unPacketData(mBuf);
                    if (res != null) {
                        ByteBuffer buf = ByteBuffer.wrap(res);
                        // A reply starts with a command byte and then a result byte, where 0 means
                        // success. For example, bytes 10 and 0 in a CMD10 reply open the tunnel.
                        buf.order(ByteOrder.LITTLE_ENDIAN);
                        byte cmd = buf.get();
                        Log.e(getClass().getSimpleName(), "cmd = " + cmd);
                        byte result = buf.get();
                        Log.e(getClass().getSimpleName(), "result = " + result);
                        // A non-zero result closes the tunnel and ends the handshake.
                        if (result != 0) {
                            tunnelException();
                            return null;
                        }
                        Cmd cmdObj = Cmd.getCmdByValue(cmd);
                        switch (cmdObj) {
                            // A forward success does not set isVerifyLogin, so the loop keeps
                            // reading until a CMD10 success arrives.
                            case CMD30:
                                Log.e(getClass().getSimpleName(), "forward is success. ");
                                break;
                            case CMD10:
                                Log.e(getClass().getSimpleName(), "session is success. ");
                                isVerifyLogin.set(true);
                                openTunnel();
                                break;
                            default:
                                //验证不通过
                                tunnelException();
                                break;
                        }
                    } else {
                        tunnelException();
                    }
                }
            }

            // While waiting for getTunnelStatute, this spins in 10 ms sleeps, and an interrupt is
            // logged without ending the wait.
            while (getTunnelSwitchStatute() && isVerifyLogin.get()) {
                while (!getTunnelStatute()) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Records the time data reading resumes, for the launcher.
                LauncherTmtV2.getInstance().setLastTimeStamp(System.currentTimeMillis());

                Log.e(getClass().getSimpleName(),  "read " + "getTunnelSwitchStatute : " + getTunnelSwitchStatute() + "   getTunnelStatute : " + getTunnelStatute());

                if (getTunnelSwitchStatute() && getTunnelStatute()) {
                    byte[] tmpBuf = new byte[1024];
                    byte[] byteArr = null;
                    if (!socket.isClosed()) {
                        if (getTunnelSwitchStatute()) {
                            // Each chunk is added to the reassembly context, then complete packets
                            // are drained one at a time until unPacketVpn returns null. A packet
                            // split across two socket reads is emitted only after its second part
                            // arrives.
                            while (true) {
                                len = socketInputStream.read(tmpBuf);
                                if (len == -1) {
                                    break;
                                } else if (len > 0) {
                                    byteArr = new byte[len];
                                    System.arraycopy(tmpBuf, 0, byteArr, 0, len);
                                }

                                if (byteArr != null) {
                                    CLibUtils.addPacketVpn(mUnPacketCtx, byteArr);
                                    byte[] packet1 = null;
                                    while ((packet1 = CLibUtils.unPacketVpn(mUnPacketCtx, '\0')) != null) {
                                        LogUtils.eLog("步骤", "[3]接收到节点返回数据.. 写回虚拟网卡");
                                        vpnOutputStream.write(packet1);
                                    }
                                }
                            }
                            // End of stream from the node is treated as a tunnel failure.
                            LogUtils.eLog(getClass().getSimpleName(), "read packet is -1 ");
                            tunnelException();
                        } else {
                            return null;
                        }
                    } else {
                        tunnelException();
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            tunnelException();
        }
        return null;
    }

    @Override
    public void afterRead(ByteBuffer buffer) {

    }

    @Override
    public void decrypt(ByteBuffer byteBuffer) {

    }

    @Override
    public void encrypt(ByteBuffer byteBuffer) {

    }


    /**
     * Shared failure path: closes the tunnel and passes 502 with a false flag to the owning
     * TmtV2VpnService. The cast assumes vpnService is that type.
     */
    private void tunnelException() {
        closeTunnel();
        ((TmtV2VpnService) vpnService).verifyCallback(502, null, false);
    }

    /**
     * 关闭隧道连接
     */
    @Override
    public void closeTunnel() {
        // The order matters: timers are stopped before the native contexts are released, so a
        // pending heartbeat cannot frame with a freed context. The socket is closed first, so a
        // write() blocked on it ends, and the contexts are released under write()'s lock, so a
        // write() still framing a packet finishes first.
        super.closeTunnel();
        // Clearing the login flag makes both read loops exit at their next check.
        isVerifyLogin.set(false);
        cancelReadTimeOut();
        cancelSendHeartPacket();
        try {
            if (socket != null && !socket.isClosed()) {
                socket.close();
                socket = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        synchronized (this) {
            releaseCtx();
        }
    }


    /**
     * Set true in the constructor; only closeTunnel(true) clears it, and retryConnect checks it.
     */
    private AtomicBoolean canReConnectAtomic;

    /**
     * A false argument only closes the tunnel. A true argument first stops any later retryConnect
     * call from scheduling and sets the retry count to its limit.
     */
    public void closeTunnel(boolean exceptionClose) {
        if (!exceptionClose) {
            closeTunnel();
        } else {
            //不再重连
            canReConnectAtomic.set(false);
            //重连次数置为上限
            retryConnectCount = ReTryConnectMaxCount;
            closeTunnel();
        }
    }

    /**
     * Entry point for the ThreadPool task started by connect; the buffer passed to read is not
     * used.
     */
    @Override
    public void run() {
        read(ByteBuffer.allocate(2000));
    }


    /**
     * On first use, creates a native context and stores the head handle from packetHead as
     * mPacketCtx. The same handle later frames data in beforeWrite.
     */
    private byte[] packetData(Cmd cmd, byte[] data) {
        if (mPacketCtx == 0) {
            long ctx = CLibUtils.createCtx();
            mPacketCtx = CLibUtils.packetHead(ctx);
        }
        return CLibUtils.packetData(mPacketCtx, cmd.getValue(), data);
    }

    /**
     * Passing 0L with true creates the reassembly context, and later calls append to it. checkCmd
     * returns the parsed reply, or null, which the handshake treats as a failure.
     */
    private byte[] unPacketData(byte[] data) {
        if (mUnPacketCtx == 0) {
            mUnPacketCtx = CLibUtils.getPacketData(0L, data, true);
        } else {
            CLibUtils.getPacketData(mUnPacketCtx, data, false);
        }
        return CLibUtils.checkCmd(mUnPacketCtx);
    }


    /**
     * Each handle is released at most once, because it is reset to 0 after release. A later
     * packetData or unPacketData call then creates a fresh context.
     */
    private void releaseCtx() {
        if (mUnPacketCtx != 0) {
            CLibUtils.releaseCtx(mUnPacketCtx);
            mUnPacketCtx = 0L;
        }
        if (mPacketCtx != 0) {
            CLibUtils.releaseCtx(mPacketCtx);
            mPacketCtx = 0L;
        }
    }


}
