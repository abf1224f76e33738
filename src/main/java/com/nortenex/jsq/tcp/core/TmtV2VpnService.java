/*
 * Runs an Android VPN that reads IP packets from a TUN interface and writes them to a tunnel built
 * by TunnelFactory toward the profile's server, handing that tunnel the TUN output stream. A start
 * intent carrying the profile extra parses its data string into a TunConfig and submits run to the
 * thread pool, while an intent without the extra closes the VPN. run opens the TUN, builds the
 * tunnel, reports code 200 to the registered listener and then forwards packets while vpnRunning
 * is set. If the tunnel cannot be built, run retries startVpn with the saved intent. closeVpn
 * clears vpnRunning, closes the tunnel and streams, and reports code 550.
 */
package com.nortenex.jsq.tcp.core;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.Binder;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.PowerManager;
import android.system.OsConstants;
import android.util.Log;

import com.nortenex.jsq.tcp.interfaces.VerifyCallback;
import com.nortenex.jsq.tcp.tunnel.TmtV2Tunnel;
import com.nortenex.jsq.tcp.tunnel.TunnelFactory;
import com.nortenex.jsq.tcp.tunnel.tcptunnel.TmtV2Tcp;
import com.nortenex.jsq.tcp.util.CommonMethods;
import com.nortenex.jsq.tcp.util.ThreadPool;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressWarnings("all")
public class TmtV2VpnService extends VpnService implements VerifyCallback, Runnable {

    /**
     * This is the intent extra key for the TmtV2Profile, and its presence decides whether an
     * intent starts or closes the VPN.
     */
    public static final String TmtProfile = "TmtProfile";
    /**
     * onCreate sets this to the newest instance, and protectSocket calls protect through it.
     */
    public static TmtV2VpnService Instance;
    private ParcelFileDescriptor fd;
    private Activity activity;
    private PowerManager.WakeLock wakeLock;
    private InputStream inputStream;
    private OutputStream outputStream;
    private TmtV2Tunnel tmtV2Tunnel;
    /**
     * run's packet loop and closeVpn share this flag across threads, and clearing it makes the
     * loop stop at its next check.
     */
    private AtomicBoolean vpnRunning;
    private TmtV2Profile tmtV2Profile;
    private TunConfig tunConfig;
    private boolean needChangeIp = false;
    /**
     * Holds the last intent that carried the profile extra, or the one passed to onBind with no
     * action; run retries startVpn with it when the tunnel fails.
     */
    private Intent mIntent;
    /**
     * This listener receives 200 once the tunnel is up, 550 when the VPN closes, and other codes
     * forwarded from verifyCallback.
     */
    private VerifyCallback verifyCallback;

    @Override
    public void onCreate() {
        super.onCreate();
        vpnRunning = new AtomicBoolean(false);
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // The partial wake lock keeps the CPU awake while run forwards packets; run acquires it
        // and releases it before returning.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getSimpleName());
        Instance = this;
    }

    public void setVerifyCallback(VerifyCallback verifyCallback) {
        this.verifyCallback = verifyCallback;
    }

    /**
     * Returns false before any instance exists; otherwise protect keeps the socket outside the
     * VPN, so traffic to the server does not loop back into the TUN.
     */
    public boolean protectSocket(Socket socket) {
        if (null != Instance) {
            return Instance.protect(socket);
        }
        return false;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only intents that carry a profile are stored, so a later stop intent does not replace
        // the intent used for retries.
        if (intent.hasExtra(TmtProfile)) {
            this.mIntent = intent;
        }
        startVpn(intent);
        // With START_NOT_STICKY, the system does not recreate the service after its process is
        // killed.
        return START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // The VPN closes when a client unbinds, but only if it is running.
        if (vpnRunning.get()) {
            closeVpn();
        }
        return super.onUnbind(intent);
    }

    private void startVpn(Intent intent) {
        if (intent.hasExtra(TmtProfile)) {
            tmtV2Profile = intent.getParcelableExtra(TmtProfile);
            tunConfig = new TunConfig();
            Log.d("TmtV2VpnService", "[startVpn]:" + tmtV2Profile.data);
            // Index 2 of the data string is the TUN address, 3 the session, 4 and 5 the DNS
            // servers, and the optional index 6 the forward value. Fewer than six fields makes
            // this indexing throw. Seven fields sets forward, while six leaves it null.
            String[] datas = tmtV2Profile.data.split(",");
            tunConfig.ip = datas[2];
            // The port comes from the profile rather than the data string and is stored as text,
            // which run turns back into an int with Integer.parseInt.
            tunConfig.port = String.valueOf(tmtV2Profile.port);
            tunConfig.session = datas[3];
            tunConfig.dns = new String[]{datas[4], datas[5]};

            if (datas.length > 6) {
                tunConfig.forward = datas[6];
            }
            // run goes to a pool thread because it blocks reading the TUN.
            ThreadPool.submit(this);
        } else {
            // An intent without the profile extra stops the VPN. closeVpn reports the stop only
            // once a profile has been set by an earlier start.
            closeVpn();
        }
    }

    @Override
    public void verifyCallbackV1(int code, String message) {

    }

    @Override
    public IBinder onBind(Intent intent) {
        // A bind intent with no action starts the VPN the same way a start command does, while a
        // bind intent with an action only gets the binder.
        if (intent.getAction() == null) {
            startVpn(intent);
            this.mIntent = intent;
        }
        return new VpnBinder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 认证回调
     */
    @Override
    public void verifyCallback(int code, TunConfig tunConfig, boolean udp) {
        // Blocks the calling thread, polling every 500 ms, until setVerifyCallback supplies a
        // listener; an interrupt is logged and polling goes on.
        if (verifyCallback == null) {
            while (verifyCallback == null) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // A failure code is passed on to the listener, while 200 swaps in the given tun config and
        // starts run again on the pool.
        if (code != 200) {
            verifyCallback.verifyCallback(code, null, tmtV2Profile.isUdp);
        } else {
            this.tunConfig = tunConfig;
            ThreadPool.submit(this);
        }
    }

    //开启TUN 虚拟网卡
    private ParcelFileDescriptor openTun() {
        Builder builder = new Builder();
        if (tmtV2Profile.isUdp) {
            builder.setSession("Tmt_udp");
        } else {
            builder.setSession("Tmt_tcp");
        }
        builder.setMtu(1500);
        for (int i = 0; i < tunConfig.dns.length; i++) {
            builder.addDnsServer(tunConfig.dns[i]);
        }
        builder.addAddress(tunConfig.ip, 24);
        builder.addRoute("0.0.0.0", 0);
        builder.allowFamily(OsConstants.AF_INET6);

        // With no package list, the app's own package is excluded so its traffic bypasses the VPN;
        // with a list, only the listed packages use it. The Builder rejects mixing allowed and
        // disallowed apps, so the two branches never both apply.
        if (tmtV2Profile.packetNames == null || tmtV2Profile.packetNames.size() == 0) {
            try {
                builder.addDisallowedApplication(getPackageName());
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        //only route the listed apps through the VPN
        if (tmtV2Profile.packetNames != null && tmtV2Profile.packetNames.size() != 0) {
            for (String name : tmtV2Profile.packetNames) {
                try {
                    // A package that is not installed is logged and skipped, and the remaining
                    // packages are still added.
                    builder.addAllowedApplication(name);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        // The system VPN dialog can open the activity class given through setActivity.
        if (activity != null) {
            builder.setConfigureIntent(PendingIntent.getActivity(this, 0,
                    new Intent(this, activity.getClass()),
                    PendingIntent.FLAG_IMMUTABLE));
        }
        // establish() returns null if the app is not prepared as a VPN, and run() then releases
        // the wake lock and returns.
        return builder.establish();
    }

    @Override
    public void run() {
        wakeLock.acquire();
        // Each read puts one packet into the 2000-byte data array, which holds a full packet at
        // the 1500-byte MTU set in openTun; readBuffer, at 2048 bytes, wraps that packet for the
        // tunnel.
        ByteBuffer readBuffer = ByteBuffer.allocate(2048);
        byte[] data = new byte[2000];
        fd = openTun();
        if (fd == null) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
            return;
        }

        fd.getFd();
        // Both streams share the TUN descriptor: reads return packets sent by routed apps, and
        // writes deliver packets back to them.
        inputStream = new FileInputStream(fd.getFileDescriptor());
        outputStream = new FileOutputStream(fd.getFileDescriptor());

        vpnRunning.set(true);
        try {
            // A non-numeric port makes parseInt throw, and that is handled like a tunnel that
            // failed to build.
            tmtV2Tunnel = TunnelFactory.warp(this, outputStream, tmtV2Profile.ip, Integer.parseInt(tunConfig.port), tunConfig.session, tunConfig.forward, tmtV2Profile.isUdp);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            tmtV2Tunnel = null;
        }

        // If the tunnel cannot be built, all handles are closed and startVpn is retried with the
        // stored start intent after a short pause.
        if (tmtV2Tunnel == null) {
            try {
                vpnRunning.set(false);
                // If one close throws, the closes after it are skipped, but the finally block
                // still sleeps and retries.
                fd.close();
                outputStream.close();
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Both branches call startVpn, which submits a fresh run; the lock is released
                // first only when it is held.
                if (wakeLock.isHeld()) {
                    wakeLock.release();
                    startVpn(mIntent);
                } else {
                    startVpn(mIntent);
                }
            }
            return;
        }
        // Unlike verifyCallback, this does not wait for a listener, so 200 is reported only if one
        // is already set.
        if (verifyCallback != null) {
            verifyCallback.verifyCallback(200, null, tmtV2Profile.isUdp);
        }

        try {
            int size = 0;

            // The inner loop forwards packets until a read returns 0 or -1 or the flag clears,
            // then the thread sleeps 100 ms. A read of 0 brings another read after the sleep,
            // while -1 ends the outer loop and closes everything.
            while (vpnRunning.get() && size != -1) {
                while (true) {
                    size = inputStream.read(data);
                    if (vpnRunning.get() && size > 0) {
                        if (CheckProtoValid(data)) {
                            // In the IPv4 header the source address sits at byte offset 12 and the
                            // destination at 16, four bytes each.
                            String sourceIP = CommonMethods.ipIntToString((int) CommonMethods.readNumber(data, 12, 4));
                            String destinationIP = CommonMethods.ipIntToString((int) CommonMethods.readNumber(data, 16, 4));
                            Log.d("TmtV2VpnService", "[Send]srcIP:" + sourceIP + "    desIP:" + destinationIP);
                            // clear, put and flip leave position 0 and limit equal to size, so the
                            // tunnel reads exactly this packet's bytes.
                            readBuffer.clear();
                            readBuffer.put(data, 0, size);
                            readBuffer.flip();
                            Log.e("步骤", "[1]从虚拟网卡读取数据  写入VPN服务器");
                            tmtV2Tunnel.write(readBuffer);
                        }
                    } else {
                        break;
                    }
                }
                Thread.sleep(100);
            }
            outputStream.close();
            inputStream.close();
            fd.close();
            // A TmtV2Tcp tunnel is closed with closeTunnel(true), and any other tunnel with
            // closeTunnel().
            if (tmtV2Tunnel instanceof TmtV2Tcp) {
                ((TmtV2Tcp) tmtV2Tunnel).closeTunnel(true);
            } else {
                tmtV2Tunnel.closeTunnel();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            // The wake lock is released even when a close or the sleep throws.
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
    }

    /**
     * Accepts only IPv4 packets whose protocol byte at offset 9 is 6 (TCP), 17 (UDP) or 1 (ICMP)
     * and whose source and destination are nonzero and differ. For example, version 4 with
     * protocol 17 and distinct addresses returns true, while protocol 2 returns false.
     */
    private boolean CheckProtoValid(byte[] ipBuffer) {
        boolean validProto = false;
        if (null == ipBuffer || ipBuffer.length == 0) {
            return false;
        }
        // The IP version is the high nibble of byte 0.
        byte protoVson = CommonMethods.readHi4Bit(ipBuffer, 0);
        if (protoVson == 4) {
            byte protocol = ipBuffer[9];
            switch (protocol) {
                case 6:
                case 17:
                case 1:
                    validProto = true;
                    break;
            }
            if (validProto) {
                long srcAddr = CommonMethods.readNumber(ipBuffer, 12, 4);
                long destAddr = CommonMethods.readNumber(ipBuffer, 16, 4);
                if (0 == srcAddr || 0 == destAddr || srcAddr == destAddr) {
                    return false;
                }
            }
        } else if (protoVson == 6) {
            // IPv6 packets are never reported as valid
            long byte1 = CommonMethods.readNumber(ipBuffer, 8, 8);
            long byte2 = CommonMethods.readNumber(ipBuffer, 16, 8);

            long byte3 = CommonMethods.readNumber(ipBuffer, 24, 8);
            long byte4 = CommonMethods.readNumber(ipBuffer, 32, 8);
            if ((byte1 == 0 && byte2 == 0)
                    || (byte3 == 0 || byte4 == 0)) {
                return false;
            }
        }
        return validProto;
    }

    /**
     * Handles are closed only if a tunnel was built; otherwise the flag is just cleared. An
     * IOException from closeTunnel skips the closes that follow it.
     */
    private void closeVpn() {
        if (tmtV2Tunnel != null) {
            try {
                tmtV2Tunnel.closeTunnel();
                fd.close();
                outputStream.close();
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        vpnRunning.set(false);
        // Code 550 tells the listener the VPN stopped, once a callback and a profile are set.
        if (verifyCallback != null && tmtV2Profile != null) {
            verifyCallback.verifyCallback(550, null, tmtV2Profile.isUdp);
        }
    }

    /**
     * onBind returns this so bound clients can reach the service and call setVerifyCallback and
     * setActivity.
     */
    public class VpnBinder extends Binder {
        public TmtV2VpnService getService() {
            return TmtV2VpnService.this;
        }
    }

}
