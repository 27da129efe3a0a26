/*
 * Checks HttpUtil's GET and POST helpers against real HTTP servers. The shared server reached
 * through the JVM proxy answers the login and dictionary calls. JDK HttpServer instances on free
 * loopback ports capture the raw form body or send Set-Cookie headers. The first test pins the
 * contract that a non-200 status or a failed connection comes back as the string "-99" rather than
 * an exception. The others check form encoding, the per-value encryption flag, and the static
 * HttpUtil.JSESSID taken from the response cookie, which is reset to null in finally because it is
 * shared by all callers.
 */
package com.nl.base.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nl.base.utils.sec.AESUtils;
import com.sun.net.httpserver.HttpServer;
import com.welsarex.danzhao.AppTestCase;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.Test;

public class HttpUtilTest extends AppTestCase {

	@Test
	public void answersTheBodyOn200AndMinus99Otherwise() throws Exception {
		// A LinkedHashMap keeps insertion order, so the form pairs are sent in a predictable
		// order.
		Map<String, String> form = new LinkedHashMap<String, String>();
		form.put("username", "test");
		form.put("password", "123456");
		// 203.0.113.10 is reachable only through the proxy (the stand-in server)
		JSONObject user = new JSONObject(HttpUtil.postRequest("http://203.0.113.10//a/login", form, false, false));
		// The login answer must parse as a JSON object whose id is the string "1".
		assertEquals("1", user.getString("id"));
		// The dictionary answer is a JSON array; only its opening bracket is checked.
		assertTrue(HttpUtil.getRequest("http://203.0.113.10/mobile/news/dict").startsWith("["));

		assertEquals("-99", HttpUtil.getRequest("http://203.0.113.10/no/such/path"));
		// A missing path gives "-99" for this boolean combination of postRequest as well as for
		// getRequest.
		assertEquals("-99", HttpUtil.postRequest("http://203.0.113.10/no/such/path", form, false, true));
		// nothing listens on port 1: a failed connection is "-99" too
		assertEquals("-99", HttpUtil.getRequest("http://127.0.0.1:1/x"));
		assertEquals("-99", HttpUtil.postRequest("http://127.0.0.1:1/x", form, false, false));
	}

	@Test
	public void formStartsWithMobileLoginAndFlagEncryptsEachValue() throws Exception {
		// A one-element array lets the handler lambda, which may only capture effectively final
		// variables, hand the body back to the test thread.
		final String[] body = new String[1];
		// Port 0 asks the system for any free port, and backlog 0 means the system default.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/form", ex -> {
			body[0] = read(ex.getRequestBody());
			byte[] ok = "ok".getBytes("UTF-8");
			// The declared length must equal the bytes written, here 2 for "ok".
			ex.sendResponseHeaders(200, ok.length);
			OutputStream out = ex.getResponseBody();
			out.write(ok);
			out.close();
		});
		server.start();
		try {
			// localhost is one of the JVM's default non-proxy hosts, so this goes straight to the server
			String url = "http://localhost:" + server.getAddress().getPort() + "/form";
			Map<String, String> form = new LinkedHashMap<String, String>();
			form.put("name", "小明");
			assertEquals("ok", HttpUtil.postRequest(url, form, false, false));
			// The map holds only name, yet the body begins with mobileLogin=true, and the value is
			// URL-encoded as UTF-8.
			assertEquals("mobileLogin=true&name=" + java.net.URLEncoder.encode("小明", "UTF-8"), body[0]);

			// The map is now name then password, so the body has three pairs in that order after
			// the mobileLogin pair.
			form.put("password", "123456");
			assertEquals("ok", HttpUtil.postRequest(url, form, true, false));
			String[] pairs = body[0].split("&");
			assertEquals("mobileLogin=true", pairs[0]);
			assertEquals("name", pairs[1].split("=")[0]);
			// The split limit of 2 keeps any '=' padding of the Base64 text inside the value, and
			// URL-decoding comes first because '+', '/' and '=' arrive percent-encoded.
			assertEquals("小明", decrypt(URLDecoder.decode(pairs[1].split("=", 2)[1], "UTF-8")));
			assertEquals("password", pairs[2].split("=")[0]);
			String secret = URLDecoder.decode(pairs[2].split("=", 2)[1], "UTF-8");
			// The sent value equals AESUtils.encrypt of the same text, so the encryption is
			// deterministic, which ECB mode without an IV allows.
			assertEquals(AESUtils.encrypt("123456"), secret);
			assertEquals("123456", decrypt(secret));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void sessionIdComesFromTheSetCookieOfFormAndXmlPosts() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			// The cookie value is the request path without its leading slash, so a post to /s1
			// sets JSESSID=s1.
			ex.getResponseHeaders().add("Set-Cookie", "JSESSID=" + ex.getRequestURI().getPath().substring(1) + "; Path=/");
			ex.sendResponseHeaders(200, 2);
			ex.getResponseBody().write("ok".getBytes("UTF-8"));
			ex.close();
		});
		server.start();
		try {
			String url = "http://localhost:" + server.getAddress().getPort() + "/";
			// The map overload with an empty form still reads the session cookie.
			assertEquals("ok", HttpUtil.postRequest(url + "s1", new LinkedHashMap<String, String>(), false, true));
			assertEquals("s1", HttpUtil.JSESSID);
			// The String-body overload also updates JSESSID, which now changes from s1 to s2.
			assertEquals("ok", HttpUtil.postRequest(url + "s2", "<a/>", false));
			assertEquals("s2", HttpUtil.JSESSID);
		} finally {
			// JSESSID is static; clearing it stops later tests from sending this cookie.
			HttpUtil.JSESSID = null;
			server.stop(0);
		}
	}

	/** AES-decrypts Base64 text with the key AESUtils holds. */
	private static String decrypt(String base64) throws Exception {
		// The key is read by reflection from the private static KEY field; its UTF-8 bytes must be
		// 16, 24 or 32 long for AES.
		Field key = AESUtils.class.getDeclaredField("KEY");
		key.setAccessible(true);
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(((String) key.get(null)).getBytes("UTF-8"), "AES"));
		byte[] raw = Base64.getDecoder().decode(base64);
		// PKCS5 padding always yields whole 16-byte blocks, so any other length means the value is
		// not raw AES output.
		assertEquals(0, raw.length % 16);
		return new String(cipher.doFinal(raw), "UTF-8");
	}

	private static String read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		// read returns -1 at the end of the stream, which ends the loop.
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		// UTF-8 decoding keeps the Chinese form values intact for comparison.
		return out.toString("UTF-8");
	}
}
