package com.ElreTix.giftcard;

import static com.ElreTix.giftcard.AppDriver.*;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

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
	HttpServer fixedReply;

	@Before
	public void startServer() throws Exception {
		server = new ProcessingServer(MERCHANT, TERMINAL);
		System.setProperty("giftcard.server", server.baseUrl());
		configure(MERCHANT, TERMINAL);
	}

	/** Fills a transaction screen's card number and amount (null leaves a field) and processes. */
	static void enter(Activity screen, String card, String amount) {
		type(screen, R.id.giftPagesCardNoET, card);
		type(screen, R.id.giftAmountET, amount);
		clickAndWait(screen, R.id.giftPagesButton1);
	}

	static WebViewActivity process(Activity screen, String card, String amount) {
		enter(screen, card, amount);
		return follow(screen, WebViewActivity.class);
	}

	/** Processes what the screen must refuse, and returns the message of the dialog it shows. */
	static String error(Activity screen, String card, String amount) {
		enter(screen, card, amount);
		assertNull(shadowOf(screen).getNextStartedActivity());
		return dialogMessage();
	}

	/** Points the app at a server that answers every request with {@code body}. */
	void serverReplies(String body) throws IOException {
		if (fixedReply != null) {
			fixedReply.stop(0);
		}
		fixedReply = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		fixedReply.createContext("/", exchange -> {
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		fixedReply.start();
		System.setProperty("giftcard.server", "http://127.0.0.1:" + fixedReply.getAddress().getPort() + "/");
	}

	@After
	public void stopServer() {
		System.clearProperty("giftcard.server");
		server.stop();
		if (fixedReply != null) {
			fixedReply.stop(0);
		}
	}
}
