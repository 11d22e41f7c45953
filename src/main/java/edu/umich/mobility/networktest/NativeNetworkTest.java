/*
 * Runs download, upload and round-trip-time tests in native code. The local and remote addresses
 * are stored once at construction and passed to the native methods on each call. The static block
 * loads the native library when the class is initialized, before any native call.
 */
package edu.umich.mobility.networktest;

import android.util.Log;

import java.net.SocketException;

public class NativeNetworkTest {
	private static final String TAG = NativeNetworkTest.class.getName();
	
	static {
		System.loadLibrary("native_networktest");
	}
	
	private String mLocalAddr;
	private String mRemoteAddr;
	
	public NativeNetworkTest(String localAddr, String remoteAddr) {
		Log.d(TAG, "Preparing to run tests on " + localAddr);
		mLocalAddr = localAddr;
		mRemoteAddr = remoteAddr;
	}
	
	public int runDownloadTest(int timeout) throws SocketException {
		return runDownloadTest(mLocalAddr, mRemoteAddr, timeout);
	}
	
	public int runUploadTest(int timeout) throws SocketException {
		return runUploadTest(mLocalAddr, mRemoteAddr, timeout);
	}
	
	public int runRTTTest() throws SocketException {
		return runRTTTest(mLocalAddr, mRemoteAddr);
	}
	
	/**
	 * These are implemented in the native_networktest library, and the int results and any
	 * SocketException come from that native code.
	 */
	private native int runDownloadTest(String localAddr, String remoteAddr, int timeout) throws SocketException;
	private native int runUploadTest(String localAddr, String remoteAddr, int timeout) throws SocketException;
	private native int runRTTTest(String localAddr, String remoteAddr) throws SocketException;
}
