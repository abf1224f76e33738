/*
 * Scans the network interfaces for a usable IPv4 address and falls back to loopback.
 */
package com.nortenex.jsq.data;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class IpUtils {

    /**
     * The first IPv4 address of an interface that is up and not loopback, else the loopback
     * address.
     */
    public static String getLocalIPAddress() throws SocketException {
        // Interfaces are taken in the order the platform lists them, so when several are up the
        // first listed wins.
        for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                continue;
            }
            for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                // IPv6 addresses are passed over, so an interface with only IPv6 is skipped.
                if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                    return address.getHostAddress();
                }
            }
        }
        // Reached only when no interface that is up and not loopback has an IPv4 address.
        return InetAddress.getLoopbackAddress().getHostAddress();
    }
}
