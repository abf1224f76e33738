/*
 * Records what the app sets on VpnService.Builder and hands it to AppHost on establish(); unlike
 * Android, routes and prefix lengths are ignored and addresses go unchecked.
 */
package com.nortenex.jsq.standin;

import android.net.VpnService;
import android.content.pm.PackageManager;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.RealObject;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's side of VpnService.Builder for the launcher and the tests (registered in
 * src/test/resources/robolectric.properties): it keeps the address and DNS servers the app asks
 * for and the apps it lets through or keeps out (a package that is not installed is refused, as
 * the real builder refuses it), and establish() hands out AppHost's stand-in TUN device. The real
 * builder parses addresses with Android's InetAddress.parseNumericAddress, which the JVM lacks.
 */
@Implements(VpnService.Builder.class)
public class TunBuilderShadow {
    @RealObject
    private VpnService.Builder builder;
    private final List<String> addresses = new ArrayList<>(), dns = new ArrayList<>();
    private final List<String> allowed = new ArrayList<>(), disallowed = new ArrayList<>();

    @Implementation
    protected VpnService.Builder addAddress(String address, int prefixLength) {
        addresses.add(address);
        return builder;
    }

    @Implementation
    protected VpnService.Builder addAddress(InetAddress address, int prefixLength) {
        return addAddress(address.getHostAddress(), prefixLength);
    }

    @Implementation
    protected VpnService.Builder addDnsServer(String address) {
        dns.add(address);
        return builder;
    }

    @Implementation
    protected VpnService.Builder addDnsServer(InetAddress address) {
        return addDnsServer(address.getHostAddress());
    }

    @Implementation
    protected VpnService.Builder addRoute(String address, int prefixLength) {
        return builder;
    }

    @Implementation
    protected VpnService.Builder addRoute(InetAddress address, int prefixLength) {
        return builder;
    }

    @Implementation
    protected VpnService.Builder addAllowedApplication(String packageName) throws PackageManager.NameNotFoundException {
        RuntimeEnvironment.getApplication().getPackageManager().getApplicationInfo(packageName, 0);
        allowed.add(packageName);
        return builder;
    }

    /**
     * Android throws UnsupportedOperationException when allowed and disallowed apps are mixed;
     * this stub accepts both lists.
     */
    @Implementation
    protected VpnService.Builder addDisallowedApplication(String packageName) throws PackageManager.NameNotFoundException {
        RuntimeEnvironment.getApplication().getPackageManager().getApplicationInfo(packageName, 0);
        disallowed.add(packageName);
        return builder;
    }

    @Implementation
    protected ParcelFileDescriptor establish() {
        return AppHost.current == null ? null : AppHost.current.establish(addresses.get(0), dns, allowed, disallowed);
    }
}
