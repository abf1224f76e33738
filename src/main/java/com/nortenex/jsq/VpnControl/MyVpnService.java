/*
 * Android VpnService that owns the tunnel interface and its read and write streams. The static
 * start and stop methods send connect or disconnect intents to the service. onStartCommand acts on
 * an intent only if the shared m_vpnState can move VS_STOPED to VS_STARTING or VS_STARTED to
 * VS_STOPING, which makes repeated intents no-ops. startVpn builds the interface from the static
 * m_config, publishes m_instance and reports through m_callback. stopVpn closes everything and
 * clears m_instance. setVpnConfig and setVpnCallback must be called before start, or start returns
 * false without sending anything.
 */
package com.nortenex.jsq.VpnControl;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import com.nortenex.jsq.App;
import com.nortenex.jsq.R;
import com.nortenex.jsq.data.LogUtils;
import com.nortenex.jsq.data.ResourceUtil;
import com.nortenex.jsq.ui.MainActivity;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class MyVpnService extends VpnService
{
    private static final String                     ACTION_CONNECT = "MyVpnService.START";
    private static final String                     ACTION_DISCONNECT = "MyVpnService.STOP";

    private ParcelFileDescriptor                    m_fd;
    /**
     * The state, callback, config and instance are static, so the static API can reach them before
     * the service exists and after it is gone.
     */
    private static AtomicReference<VpnState>        m_vpnState = new AtomicReference<>(VpnState.VS_STOPED);
    private static VpnServiceCallback               m_callback = null;
    private static VpnConfig                        m_config = null;
    private static MyVpnService                     m_instance = null;
    private FileInputStream                         m_inputStream;
    private OutputStream                            m_outputStream;
    private String                                  m_channelId;

    //start or stop vpn service
    protected static boolean actionService(boolean iStart){
        boolean ret = false;
        Context context = App.getAppContext();
        try{
            context.startService(new Intent(context, MyVpnService.class)
                    .setAction(iStart?ACTION_CONNECT:ACTION_DISCONNECT));
            ret=true;
        }
        catch (Exception ex){

        }
        return ret;
    }

    public static void setVpnConfig(VpnConfig config_){
        m_config = config_;
    }

    public static void setVpnCallback(VpnServiceCallback callback){
        m_callback = callback;
    }

    public static MyVpnService getInstance(){
        return m_instance;
    }

    public static boolean start(){
        boolean ret = false;
        if( null != m_callback
                && null != m_config )
        {
            ret = actionService(true);
        }
        return ret;
    }

    /**
     * m_instance is set only by a successful startVpn, so stop does nothing before the tunnel is
     * up or after stopVpn.
     */
    public static boolean stop(){
        boolean ret = false;
        if( null != m_instance ){
            ret = actionService(false);
        }
        return ret;
    }


    /**
     * Closes the streams and descriptor, leaves the foreground, then reports the stop. onDestroy
     * also runs this method.
     */
    protected void stopVpn(){
        close();
        stopForeground(true);
        m_vpnState.set(VpnState.VS_STOPED);
        if( null != m_callback ){
            m_callback.onStopCallback(true,"");
        }
        m_instance = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        LogUtils.eLog(getClass().getName(),"[onStartCommand] [action]:" + intent.getAction() + "  [flags]:" + flags + "   [startId]:" + startId);
        // A disconnect is acted on only from VS_STARTED and a connect only from VS_STOPED, so an
        // intent that arrives while starting or stopping is dropped. START_NOT_STICKY asks Android
        // not to restart the service after it has been killed.
        if( null != intent && ACTION_DISCONNECT.equals(intent.getAction()) && m_vpnState.compareAndSet(VpnState.VS_STARTED,VpnState.VS_STOPING)){
            stopVpn();
        }
        else if( null != intent && ACTION_CONNECT.equals(intent.getAction()) && m_vpnState.compareAndSet(VpnState.VS_STOPED,VpnState.VS_STARTING))
        {
            startVpn();
        }
        return START_NOT_STICKY;
    }

    protected void startVpn() throws NullPointerException {
        boolean ret = false;
        String msg = "";
        try {
            // The IllegalStateException from open is turned into the no-support message. A plain
            // false result leaves the message empty.
            ret = open();
        }
        catch (IllegalStateException e){
            msg = ResourceUtil.getStringFromResouceId(R.string.toast_no_support_vpn);
        }
        LogUtils.dLog(getClass().getSimpleName(),"[startVpn]: ret:"+ret);
        if(ret){

            m_instance = this;
            m_vpnState.set(VpnState.VS_STARTED);

            if( null != m_callback){
                m_callback.onStartCallback(true,"");
            }
        }
        else {
            // On failure the state returns to VS_STOPED, so a later start intent can pass the
            // compareAndSet.
            m_vpnState.set(VpnState.VS_STOPED);
            if( null != m_callback){
                m_callback.onStartCallback(false,msg);
            }
        }
    }

    /**
     * A package that is not installed throws NameNotFoundException, which is printed and skipped,
     * so the rest of the list is still applied.
     */
    protected void addPacketList(Builder builder,boolean allowed, List<String> packets) {

        for (String pkg : packets) {
            try {
                if(allowed) {
                    LogUtils.dLog(getClass().getName(), "[addPacketList]: Allowed packet:[" + pkg + "]");
                    builder.addAllowedApplication(pkg);
                } else {
                    LogUtils.dLog(getClass().getName(), "[addPacketList]: Disallowed packet:[" + pkg + "]");
                    builder.addDisallowedApplication(pkg);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    protected boolean open() throws IllegalStateException {
        // With no config, no interface is built and startVpn reports failure.
        if( null == m_config )
        {return false;}
        Builder builder = new Builder();
        builder.setSession(m_config.getServiceName());
        for (String dns : m_config.getDnsList()) {
            LogUtils.dLog(getClass().getName(), "[open]: dns:[" + dns + "]");
            builder.addDnsServer(dns);
        }

        // Add address
        builder.addAddress(m_config.getIp(),32);
        // Route all IPv4 and IPv6 traffic through the tunnel
        builder.addRoute("0.0.0.0", 0);
        builder.addRoute("::", 0);

        List<String> dis_list = m_config.getDisallowedList();
        // A builder cannot take both allowed and disallowed applications, so a non-empty
        // disallowed list wins. Otherwise the allowed list is applied; when it is empty no filter
        // is added.
        if(dis_list.isEmpty()){
            addPacketList(builder,true,m_config.getAllowedList());
        }
        else {
            addPacketList(builder, false, dis_list);
        }

        builder.setConfigureIntent(PendingIntent.getActivity(this, 0, new Intent(this,MainActivity.class), PendingIntent.FLAG_IMMUTABLE));
        // Blocking mode makes read wait for a packet instead of returning at once.
        builder.setBlocking(true);
        m_fd = builder.establish();
        // A null descriptor from establish makes open return false without creating streams.
        if (null != m_fd) {
            m_inputStream =new FileInputStream(m_fd.getFileDescriptor());
            m_outputStream = new FileOutputStream(m_fd.getFileDescriptor());
            return true;
        }
        return false;
    }

    protected void close() {
        LogUtils.eLog(getClass().getName(),"[close]");
        if(null != m_inputStream) {
            try {
                m_inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if(null != m_outputStream) {
            try {
                m_outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (null != m_fd) {
            try {
                m_fd.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns false if the stream throws IOException while writing the packet.
     */
    public boolean write(byte[] data)
    {
        boolean ret = false;
        try {
            m_outputStream.write(data);
            ret=true;
        } catch (IOException e) {
        }
        return ret;
    }

    /**
     * Returns the byte count, or -1 for end of stream or an IOException.
     */
    public int read(byte[] data)
    {
        int len = -1;
        try {
           len = m_inputStream.read(data);
        } catch (IOException e) {
        }
        return len;
    }

    @Override
    public void onDestroy() {
        LogUtils.dLog(getClass().getName(),"[onDestroy]");
        stopVpn();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        LogUtils.dLog(getClass().getName(),"[onLowMemory]");
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        LogUtils.dLog(getClass().getName(),"[onTrimMemory]:" + level);
        super.onTrimMemory(level);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        LogUtils.dLog(getClass().getName(),"[onTaskRemoved]");
        super.onTaskRemoved(rootIntent);
    }

    public static boolean isStarted(){
        return m_vpnState.get() == VpnState.VS_STARTED;
    }

    public static VpnState getVpnState() {
        return m_vpnState.get();
    }

    public static void init(){
        m_vpnState.set(VpnState.VS_STOPED);
    }

    /**
     * Returns 0 when no config is set.
     */
    public static int getVpnIntIp(){
        int ip = 0;
        if( null != m_config ){
            ip = m_config.getIntIp();
        }
        return ip;
    }

    public interface VpnServiceCallback{
        void onStartCallback(boolean success, String error);
        void onStopCallback(boolean success, String error);
    }
}
