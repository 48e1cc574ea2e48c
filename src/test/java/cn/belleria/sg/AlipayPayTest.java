/*
 * Runs BelleriaPayPlugin's Alipay flow under Robolectric against an AlixPayStandIn bound as the
 * service component in com.alipay.android.app, and checks the Unity messages read back through
 * UnityLog. Each test makes a fresh 1024-bit RSA pair and passes both halves as the plugin's key
 * arguments. This lets the test verify the order's signature and also sign answers the plugin must
 * accept. The package counts as installed only after installService, so the third test sees the
 * install prompt first.
 */
package cn.belleria.sg;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;

import com.alipay.android.app.AlixPayStandIn;
import com.velvoVio.overrideActivity;

import java.net.URLDecoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AlipayPayTest {
	private static final String FINISH = "BelleriaPayListener.BelleriaAlipayCallbackPayFinish(";

	private Activity game;
	private KeyPair pair;
	private AlixPayStandIn service;

	@Before
	public void setUp() throws Exception {
		game = Robolectric.buildActivity(overrideActivity.class).setup().get();
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		pair = generator.generateKeyPair();
		service = new AlixPayStandIn();
		// Tying this component to the service object makes bindService connect to it directly, so
		// the test can set its answer and read lastOrder.
		shadowOf(game.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName("com.alipay.android.app", "com.alipay.android.app.MspService"), service);
	}

	private void installService() {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.alipay.android.app";
		shadowOf(game.getPackageManager()).installPackage(info);
	}

	private void pay() {
		Base64.Encoder base64 = Base64.getEncoder();
		new BelleriaPayPlugin().belleriaAlipayPay("ORDER1", "Gold", "6", "100 gold",
				base64.encodeToString(pair.getPublic().getEncoded()), base64.encodeToString(pair.getPrivate().getEncoded()),
				"2088", "seller@example.com", "http://notify.example/alipay");
	}

	private boolean verifies(String content, String sign) throws Exception {
		Signature signature = Signature.getInstance("SHA1withRSA");
		signature.initVerify(pair.getPublic());
		signature.update(content.getBytes("UTF-8"));
		return signature.verify(Base64.getDecoder().decode(sign));
	}

	/**
	 * Builds an answer in the layout ResultChecker reads: signed content, then &sign_type, then
	 * the quoted Base64 signature.
	 */
	private String signedResult(String content) throws Exception {
		Signature signature = Signature.getInstance("SHA1withRSA");
		signature.initSign(pair.getPrivate());
		signature.update(content.getBytes("UTF-8"));
		return content + "&sign_type=\"RSA\"&sign=\"" + Base64.getEncoder().encodeToString(signature.sign()) + "\"";
	}

	@Test
	public void alipaySendsTheSignedOrderToTheServiceAndReportsItsAnswer() throws Exception {
		installService();
		pay();

		// The result is posted from a worker thread through a Handler, so await idles the main
		// looper until the message has arrived.
		List<String> messages = UnityLog.await(1);
		assertEquals(1, messages.size());
		// 6001 is the service's answer when no answer was set, and $ separates the status from the
		// memo in the reported message.
		assertTrue(messages.get(0), messages.get(0).startsWith(FINISH + "6001$"));
		String order = service.lastOrder;
		String content = "partner=\"2088\"&seller=\"seller@example.com\"&out_trade_no=\"ORDER1\"&subject=\"Gold\""
				+ "&body=\"100 gold\"&total_fee=\"6.00\"&notify_url=\"http://notify.example/alipay\"";
		assertTrue(order, order.startsWith(content + "&sign=\"") && order.endsWith("\"&sign_type=\"RSA\""));
		// The signature lies between &sign=" and "&sign_type=, and the order carries it
		// URL-encoded, so it is decoded before checking.
		String sign = order.substring(content.length() + "&sign=\"".length(), order.indexOf("\"&sign_type="));
		assertTrue(verifies(content, URLDecoder.decode(sign, "UTF-8")));
	}

	@Test
	public void paidAnswerIsReportedOnlyWhenItsSignVerifies() throws Exception {
		installService();
		String paid = signedResult("partner=\"2088\"&out_trade_no=\"ORDER1\"&success=\"true\"");
		service.setAnswer("resultStatus={9000};memo={paid};result={" + paid + "}");
		pay();
		assertEquals(FINISH + "9000$paid)", UnityLog.await(1).get(0));

		// Replacing ORDER1 with ORDER2 changes the signed content but keeps the old signature, so
		// verification fails and the whole answer goes to CheckSignError.
		String changed = "resultStatus={9000};memo={paid};result={" + paid.replace("ORDER1", "ORDER2") + "}";
		service.setAnswer(changed);
		pay();
		// await counts the first payment's message too, so the second answer sits at index 1.
		assertEquals("BelleriaPayListener.BelleriaAlipayCallbackCheckSignError(" + changed + ")", UnityLog.await(2).get(1));
	}

	@Test
	public void missingServiceAsksToInstallAndRefusedBindIsAnError() throws Exception {
		// Without installService the package lookup fails; idling lets the install dialog appear
		// before it is fetched.
		pay();
		shadowOf(getMainLooper()).idle();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();

		installService();
		// With the IAlixPay action unbindable, bindService returns false, which must be reported
		// as a pay error without the service ever receiving an order.
		shadowOf(game.getApplication()).declareActionUnbindable("com.alipay.android.app.IAlixPay");
		pay();

		assertEquals(Arrays.asList("BelleriaPayListener.BelleriaAlipayCallbackInstallMobileSecurePay()",
				"BelleriaPayListener.BelleriaAlipayCallbackPayError()"), UnityLog.messages());
		assertEquals(null, service.lastOrder);
	}
}
