package com.ElreTix.giftcard;

import static com.ElreTix.giftcard.AppDriver.*;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ProcessingServer;

/** Jobs that talk to the processing server: its stand-in runs on this machine for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerJobTest {
	static final String MERCHANT = "123456789012";
	static final String TERMINAL = "001";
	ProcessingServer server;

	@Before
	public void startServer() throws Exception {
		server = new ProcessingServer(MERCHANT, TERMINAL);
		System.setProperty("giftcard.server", server.baseUrl());
		configure(MERCHANT, TERMINAL);
	}

	@After
	public void stopServer() {
		System.clearProperty("giftcard.server");
		server.stop();
	}
}
