/*
 * Finds an interface's first non-loopback IP address, taking either its name or the interface
 * itself.
 */
package edu.umich.mobility.networktest;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class Utilities {
	public static InetAddress getIfaceIpAddr(String ifaceName) throws SocketException {
		NetworkInterface iface = NetworkInterface.getByName(ifaceName);
		// An unknown interface name gives null instead of throwing.
		if (iface == null) {
			return null;
		}
		return getIfaceIpAddr(iface);
	}
	
	public static InetAddress getIfaceIpAddr(NetworkInterface iface) {
        Enumeration<InetAddress> addrs = iface.getInetAddresses();
        InetAddress addr;
        // The first non-loopback address in enumeration order wins and may be IPv4 or IPv6; null
        // means the interface has none.
        while (addrs.hasMoreElements()) {
            addr = addrs.nextElement();
            if (!addr.isLoopbackAddress()) {
                return addr;
            }
        }
        return null;
    }
}
