/*
 * Starts and stops a test server implemented in the same native library.
 */
package edu.umich.mobility.networktest;

public class NativeNetworkTestServer {
	static {
		System.loadLibrary("native_networktest");
	}
	
	public native void start();
	public native void stop();
}
