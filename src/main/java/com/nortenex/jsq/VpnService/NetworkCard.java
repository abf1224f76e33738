/*
 * Android VpnService subclass that creates the tunnel interface. open registers the given DNS
 * servers, a single /32 address and a default IPv4 route, so all IPv4 traffic enters the tunnel.
 * It also allows IPv6 to bypass the tunnel, optionally limits the tunnel to listed apps, and
 * returns the blocking descriptor from establish. The address is stored as an int for
 * getNetworkIp. close closes the descriptor and then calls onRevoke.
 */
package com.nortenex.jsq.VpnService;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;
import android.system.OsConstants;

import com.nortenex.jsq.tcp.util.CommonMethods;
import com.nortenex.jsq.ui.MainActivity;

import java.io.IOException;
import java.util.List;

public class NetworkCard extends VpnService {

    private List<String> dnsList;
    private List<String> packetList;
    private String ip;
    private int nIp;

    public ParcelFileDescriptor open(Activity appService,String ipAddress,List<String> dnsList, List<String> packageList) {

        this.dnsList = dnsList;
        this.packetList = packageList;
        this.ip = ipAddress;
        this.nIp = CommonMethods.ipStringToInt(ipAddress);

        Builder builder=new Builder();
        builder.setSession("ytVPN");

        // dnsList must not be null; an empty list registers no DNS server.
        for (int i = 0; i < dnsList.size(); i++){
            builder.addDnsServer(dnsList.get(i));
        }

        builder.addAddress(ipAddress,32);
        builder.addRoute("0.0.0.0", 0);
        builder.allowFamily(OsConstants.AF_INET6);

        // With a null or empty list no allowed application is set, so traffic from all apps goes
        // through the tunnel. Package names that are not installed are skipped.
        if(packageList != null && packageList.size() !=0){
            for (String picStr : packageList){
                try {
                    builder.addAllowedApplication(picStr);
                }catch (PackageManager.NameNotFoundException ex){
                    ex.printStackTrace();
                }
            }

        }


        Intent intent=new Intent(this, MainActivity.class);

        // Tapping the VPN entry in system UI opens MainActivity; FLAG_IMMUTABLE keeps the intent
        // from being changed.
        builder.setConfigureIntent(PendingIntent.getActivity(this,0,intent,PendingIntent.FLAG_IMMUTABLE));

        // Reads and writes on the returned descriptor block instead of returning immediately.
        builder.setBlocking(true);
        // establish returns null when the app has not been prepared for VPN or its permission was
        // revoked, so callers must check the result.
        return builder.establish();
    }

    public void close(ParcelFileDescriptor vpnFd)  {
        if(vpnFd != null){
            try {
                vpnFd.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        onRevoke();
    }

    /**
     * Returns 0 until open has run.
     */
    public int getNetworkIp(){
        return nIp;
    }


}
