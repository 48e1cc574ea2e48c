/*
 * Runs BelleriaPayPlugin's ShenZhouFu card flow against GatewayStandIn, an HTTP server on a free
 * local port. That port's URL is set in the shenzhoufu.url system property when the class loads.
 * Each test fills the plugin's card dialog, presses OK, and reads the Unity messages. The
 * gateway's status code is reported through PayFinish: 200 for an accepted order, 101 when the
 * md5String was made with another private key, and -1 when no server answers.
 */
package cn.belleria.sg;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.belleria.pay.R;
import com.shenzhoufu.GatewayStandIn;
import com.velvoVio.overrideActivity;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShenZhouFuPayTest {
	private static final String DES_KEY = "MTIzNDU2Nzg=";
	private static final String PRIVATE_KEY = "merchant-private-key";
	private static final String FINISH = "BelleriaPayListener.BelleriaShenZhouFuCallbackPayFinish(";
	private static final String CANCEL = "BelleriaPayListener.BelleriaShenZhouFuCallbackPayCancel()";
	/**
	 * freePort opens a socket on port 0 to learn a port the system has free, then closes it so the
	 * gateway can bind that port.
	 */
	private static final int PORT = freePort();

	static {
		// the gateway setting points the payment at the stand-in on this machine
		System.setProperty("shenzhoufu.url", "http://127.0.0.1:" + PORT + "/entry-noxml.aspx");
	}

	private Activity game;
	private GatewayStandIn gateway;

	private static int freePort() {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	@Before
	public void setUp() throws IOException {
		game = Robolectric.buildActivity(overrideActivity.class).setup().get();
		gateway = new GatewayStandIn(PORT, DES_KEY, PRIVATE_KEY);
	}

	@After
	public void tearDown() {
		if (gateway != null) gateway.stop();
	}

	/**
	 * The gateway checks md5String against PRIVATE_KEY, so passing any other key makes it answer
	 * 101.
	 */
	private Dialog pay(String privateKey) {
		new BelleriaPayPlugin().belleriaShenZhouFuPay("SZF001", "Gold", "50", "500 gold", "3", "151525", DES_KEY,
				"player", "player@example.com", "field", privateKey, "sign", "http://notify.example/szf");
		return ShadowDialog.getLatestDialog();
	}

	private static void enter(Dialog dialog, String number, String password) {
		((EditText) dialog.findViewById(R.id.pay_card_number)).setText(number);
		((EditText) dialog.findViewById(R.id.pay_card_password)).setText(password);
		dialog.findViewById(R.id.pay_button_ok).performClick();
	}

	@Test
	public void cardIsPostedToTheGatewayAndItsCodeReported() throws Exception {
		Dialog dialog = pay(PRIVATE_KEY);
		// The card prompt must show the amount 50 formatted into pay_card_info.
		assertEquals(game.getString(R.string.pay_card_info, 50),
				((TextView) dialog.findViewById(R.id.pay_card_require)).getText().toString());
		enter(dialog, "1234567890", "0987654321");

		assertEquals(Arrays.asList(FINISH + "200)"), UnityLog.await(1));
	}

	@Test
	public void dialogNeedsBothFieldsAndReportsEachCancelOnce() {
		Dialog dialog = pay(PRIVATE_KEY);
		// An empty card number, or a password of only a space, must leave the dialog open and send
		// nothing.
		enter(dialog, "", "0987654321");
		enter(dialog, "1234567890", " ");
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.pay_button_cancel).performClick();
		shadowOf(getMainLooper()).idle();
		assertFalse(dialog.isShowing());

		// Cancelling the dialog, not only pressing the cancel button, must send exactly one Cancel
		// message each time.
		pay(PRIVATE_KEY).cancel();
		shadowOf(getMainLooper()).idle();

		assertEquals(Arrays.asList(CANCEL, CANCEL), UnityLog.messages());
	}

	@Test
	public void gatewayRefusalAndUnreachableGatewayAreReported() throws Exception {
		enter(pay("another-private-key"), "1234567890", "0987654321");
		// Waiting for the first answer keeps it ahead of the second in the log.
		UnityLog.await(1);
		// With the server stopped the request fails, which must be reported as -1; nulling the
		// field keeps tearDown from stopping it again.
		gateway.stop();
		gateway = null;
		enter(pay(PRIVATE_KEY), "1234567890", "0987654321");

		assertEquals(Arrays.asList(FINISH + "101)", FINISH + "-1)"), UnityLog.await(2));
	}
}
