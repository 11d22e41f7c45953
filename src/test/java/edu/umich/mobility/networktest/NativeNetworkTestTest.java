/*
 * Runs the download, upload and round-trip measurements against a local server thread over
 * loopback, expecting positive results.
 */
package edu.umich.mobility.networktest;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeNetworkTestTest {
	@Test
	public void measuresAgainstServer() throws Exception {
		NativeNetworkTestServer server = new NativeNetworkTestServer();
		Thread thread = new Thread(server::start);
		thread.start();
		// Gives the server thread a head start before the client connects.
		Thread.sleep(500);
		NativeNetworkTest test = new NativeNetworkTest("127.0.0.1", "127.0.0.1");
		assertTrue(test.runDownloadTest(1) > 0);
		assertTrue(test.runUploadTest(1) > 0);
		assertTrue(test.runRTTTest() > 0);
		// Stopping first lets start return, so the join can finish.
		server.stop();
		thread.join();
		assertNull(Utilities.getIfaceIpAddr("lo"));
	}
}
