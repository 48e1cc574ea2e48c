// Stand-in for the ShenZhouFu card-payment gateway (a payment service, not rebuilt). A small HTTP server on
// 127.0.0.1 that checks the posted order's md5String and cardInfo with the merchant's keys and answers the
// bare status code: 101 (bad signature), 109 (bad card info) or 200 (order accepted; it never pays it).
package com.shenzhoufu;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class GatewayStandIn implements HttpHandler {
	private final String desKey;
	private final String privateKey;
	private final HttpServer server;

	public GatewayStandIn(int port, String desKey, String privateKey) throws IOException {
		this.desKey = desKey;
		this.privateKey = privateKey;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		byte[] body = String.valueOf(answer(readForm(exchange.getRequestBody()))).getBytes("UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private int answer(Map<String, String> f) {
		try {
			String signed = f.get("version") + f.get("merId") + f.get("payMoney") + f.get("orderId") + f.get("returnUrl")
					+ f.get("cardInfo") + f.get("privateField") + f.get("verifyType") + privateKey;
			byte[] md5 = MessageDigest.getInstance("MD5").digest(signed.getBytes("UTF-8"));
			if (!String.format("%032x", new BigInteger(1, md5)).equals(f.get("md5String"))) {
				return 101;
			}
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
					.generateSecret(new DESKeySpec(Base64.getDecoder().decode(desKey))));
			String card = new String(cipher.doFinal(Base64.getDecoder().decode(f.get("cardInfo"))), "UTF-8");
			String[] parts = card.split("@");
			boolean valid = parts.length == 3 && parts[0].equals(String.valueOf(Integer.parseInt(f.get("payMoney")) / 100))
					&& !parts[1].isEmpty() && !parts[2].isEmpty();
			return valid ? 200 : 109;
		} catch (Exception e) {
			return 109;
		}
	}

	private static Map<String, String> readForm(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		for (int n; (n = in.read(chunk)) > 0; ) {
			buf.write(chunk, 0, n);
		}
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : buf.toString("UTF-8").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}
}
