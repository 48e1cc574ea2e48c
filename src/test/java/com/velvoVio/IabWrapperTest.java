/*
 * Checks iabWrapper's Google Play billing flow under Robolectric. Construction reports setup, and
 * purchase starts an activity for result whose answer reaches iabWrapper through
 * overrideActivity's onActivityResult. Outcomes go to Unity as msgReceiver messages: code 1 for
 * setup, 2 for purchase and 3 for consume, each with ret true or false. A paid purchase also sends
 * SendPayNotify.
 */
package com.velvoVio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.belleria.sg.UnityLog;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class IabWrapperTest {
	/**
	 * purchaseToken is the field whose absence makes consume report failure, as
	 * consumeNeedsThePurchaseToken shows.
	 */
	private static final String DATA = "{\"orderId\":\"GPA.1\",\"packageName\":\"com.example.game\",\"productId\":\"sku\","
			+ "\"purchaseTime\":1,\"purchaseState\":0,\"developerPayload\":\"payload\",\"purchaseToken\":\"token\"}";
	private static final String SETUP = "Game.msgReceiver(code=1&ret=true&desc=IabResult: Setup successful.)";

	private overrideActivity game;

	@Before
	public void setUp() {
		game = Robolectric.buildActivity(overrideActivity.class).setup().get();
	}

	/** The store's purchase screen answers the activity's pending request. */
	private void storeAnswers(int resultCode, Intent data) {
		// The result is returned for the very intent the activity started, so its request code
		// matches the one iabWrapper waits for.
		Intent request = shadowOf(game).getNextStartedActivityForResult().intent;
		shadowOf(game).receiveResult(request, resultCode, data);
	}

	private static Intent paid() {
		return new Intent().putExtra("INAPP_PURCHASE_DATA", DATA).putExtra("INAPP_DATA_SIGNATURE", "sig");
	}

	@Test
	public void setupIsReportedAndDisposeEndsBilling() {
		iabWrapper wrapper = new iabWrapper("base64key", "Game");
		assertEquals(Arrays.asList(SETUP), UnityLog.messages());

		// After dispose, purchase must start no activity, and even a result with the purchase's
		// request code 10001 must add nothing beyond setup.
		wrapper.dispose();
		wrapper.purchase("sku", "10001", "payload");
		assertNull(shadowOf(game).getNextStartedActivityForResult());
		shadowOf(game).callOnActivityResult(10001, Activity.RESULT_OK, paid());
		assertEquals(Arrays.asList(SETUP), UnityLog.messages());
	}

	@Test
	public void paidPurchaseIsNotifiedConsumedAndReported() {
		new iabWrapper("base64key", "Game").purchase("sku", "10001", "payload");
		storeAnswers(Activity.RESULT_OK, paid());

		List<String> messages = UnityLog.messages();
		assertEquals(4, messages.size());
		// A paid answer gives four messages in order: setup, the notify URL carrying the payload
		// as orderId, the consume report, and the purchase report ending with the signature.
		assertTrue(messages.get(1), messages.get(1).startsWith("Game.SendPayNotify(http://payment.game.example:7799/notify/001001003"
				+ "?protocol={\"orderId\":\"payload\",\"google_data\":{"));
		assertTrue(messages.get(2), messages.get(2).startsWith("Game.msgReceiver(code=3&ret=true&desc={'orderId':'GPA.1'"));
		assertTrue(messages.get(3), messages.get(3).startsWith("Game.msgReceiver(code=2&ret=true&desc={\"orderId\":\"GPA.1\"")
				&& messages.get(3).endsWith("&sign=sig)"));
	}

	@Test
	public void cancelledAndForeignResultsAreNotPurchases() {
		new iabWrapper("base64key", "Game").purchase("sku", "10001", "payload");
		// Request code 20002 differs from the pending purchase's 10001, so the result is ignored.
		shadowOf(game).callOnActivityResult(20002, Activity.RESULT_OK, paid());
		assertEquals(Arrays.asList(SETUP), UnityLog.messages());

		// A canceled answer reports code 2 with ret false, the desc User canceled. and an empty
		// sign.
		storeAnswers(Activity.RESULT_CANCELED, null);
		assertEquals(Arrays.asList(SETUP, "Game.msgReceiver(code=2&ret=false&desc=User canceled.&sign=)"), UnityLog.messages());
	}

	@Test
	public void consumeNeedsThePurchaseToken() {
		iabWrapper wrapper = new iabWrapper("base64key", "Game");
		wrapper.consume("inapp", DATA.replace('"', '\''), "sig");
		// With the purchaseToken emptied, consume reports ret false with empty desc and sign.
		wrapper.consume("inapp", DATA.replace("\"token\"", "\"\"").replace('"', '\''), "sig");

		assertEquals(Arrays.asList(SETUP, "Game.msgReceiver(code=3&ret=true&desc=" + DATA.replace('"', '\'') + "&sign=sig)",
				"Game.msgReceiver(code=3&ret=false&desc=&sign=)"), UnityLog.messages());
	}

	@Test
	public void purchaseGetFetchesAndLogsThePage() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The server echoes the query back, so the logged page proves purchaseGet fetched this
		// URL.
		server.createContext("/notify", exchange -> {
			byte[] page = ("got " + exchange.getRequestURI().getQuery()).getBytes("UTF-8");
			exchange.sendResponseHeaders(200, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		server.start();
		try {
			new iabWrapper("base64key", "Game").purchaseGet("http://127.0.0.1:" + server.getAddress().getPort() + "/notify?protocol=x");
		} finally {
			server.stop(0);
		}
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("iabWrapper");
		// purchaseGet logs the page under tag iabWrapper with a trailing newline, read from the
		// last log item.
		assertEquals("purchaseGet:got protocol=x\n", logs.get(logs.size() - 1).msg);
	}
}
