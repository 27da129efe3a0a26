/*
 * Sends HTTP GET and POST requests through Apache HttpClient, routed via the JVM default
 * ProxySelector, and returns the response body as a string, or "-99" on a non-200 status or an
 * exception. A shared static client and the static JSESSID carry a session. POST responses whose
 * Set-Cookie starts with "JSESSID=" update it, and later session POSTs, XML POSTs and stream GETs
 * send it back as a Cookie header. getRequest uses its own short-lived client and sends no cookie.
 */
package com.nl.base.http;

import android.util.Log;

import com.nl.base.utils.sec.AESUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.ProxySelector;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HeaderIterator;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SystemDefaultRoutePlanner;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class HttpUtil
{
	/**
	 * Null until a POST response supplies a JSESSID cookie; shared by every caller in the process.
	 */
	public static String JSESSID;
	/**
	 * Carries no timeouts until an HttpUtil is constructed or postRequestSession replaces it with
	 * a non-session call.
	 */
	private static HttpClient httpClient = proxied(new DefaultHttpClient());

	/**
	 * Routes the client through the JVM's proxy settings, as Android's own client does.
	 */
	private static DefaultHttpClient proxied(DefaultHttpClient client)
	{
		client.setRoutePlanner(new SystemDefaultRoutePlanner(ProxySelector.getDefault()));
		return client;
	}

	/**
	 * Sets 90000 ms (90 s) connect and read timeouts on the shared static client, so constructing
	 * any instance changes every static call that uses it.
	 */
	public HttpUtil()
	{
		// 请求超时
		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 90000);
		// 读取超时
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 90000);
	}

	/**
	 * A fresh client per call, shut down in the finally block, so its connections are released on
	 * every path.
	 */
	public static String getRequest(String url)
	{
		// 对 HttpGet 进行 超时设置
		HttpClient httpClient = proxied(new DefaultHttpClient());
		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 90000);
		// 读取超时
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 90000);
		HttpGet get = new HttpGet(url);
		try
		{
			HttpResponse httpResponse = httpClient.execute(get);
			// A 200 with a null entity skips the inner return and falls through to the final
			// "-99".
			if (httpResponse.getStatusLine().getStatusCode() == 200)
			{
				if (httpResponse.getEntity() != null) return EntityUtils.toString(httpResponse.getEntity());
			} else
			{
				return "-99";
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			// Runs after EntityUtils.toString has already read the body, so the returned string is
			// complete.
			httpClient.getConnectionManager().shutdown();
		}
		return "-99";
	}

	/**
	 * mobileLogin=true is always the first field. When encrypt is set, each value, not the key, is
	 * encrypted. A null charect means UTF-8.
	 */
	public static String postRequestSession(String url, Map<String, String> rawparams, boolean encrypt, String charect, boolean session)
	{

		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mobileLogin", "true"));
		// A null or empty map sends only the mobileLogin field; field order after it follows the
		// map's iteration order.
		if (rawparams != null && rawparams.size() > 0)
		{
			for (String key : rawparams.keySet())
			{
				String valueTmp = rawparams.get(key);
				if (encrypt) valueTmp = AESUtils.encrypt(rawparams.get(key));
				params.add(new BasicNameValuePair(key, valueTmp));
			}
		}
		try
		{
			if (charect == null)
			{
				charect = "UTF-8";
			}
			post.setEntity(new UrlEncodedFormEntity(params, charect));
			// The cookie goes out only when a session is requested and an id has already been
			// captured.
			if (JSESSID != null && session) post.setHeader("Cookie", "JSESSID=" + JSESSID);
			if (!session)
			{
				// A non-session call replaces the shared static client, so later session calls and
				// getContentStream also run on this new client.
				httpClient = proxied(new DefaultHttpClient());
				// 请求超时
				httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 90000);
				// 读取超时
				httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 90000);
			}
			HttpResponse httpResponse = httpClient.execute(post);
			// Every header is logged until the first JSESSID cookie is found.
			HeaderIterator iterator = httpResponse.headerIterator();
			while (iterator.hasNext())
			{
				Header header = iterator.nextHeader();
				String cont = header.toString();
				Log.e("LOG", "\t" + cont);
				// "Set-Cookie: JSESSID=<id>; ...": the bare id is kept, as it is sent back as "JSESSID=" + JSESSID.
				if ("Set-Cookie".equalsIgnoreCase(header.getName()) && header.getValue().startsWith("JSESSID="))
				{
					JSESSID = header.getValue().substring("JSESSID=".length()).split(";")[0];
					// Stops at the first matching cookie, so later headers are neither logged nor
					// checked.
					break;
				}
			}
			if (httpResponse.getStatusLine().getStatusCode() == 200)
			{
				String result = EntityUtils.toString(httpResponse.getEntity());
				Log.e("http", "成功");
				return result;
			} else
			{
				Log.e("http", "失败");
				return "-99";
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			Log.e("http", "异常");
		}
		return "-99";
	}

	public static String postRequest(String url, Map<String, String> rawparams, boolean encrypt, boolean session)
	{
		// Delegates with a null charset, which postRequestSession turns into UTF-8.
		return postRequestSession(url, rawparams, encrypt, null, session);
	}

	/**
	 * Returns the unread entity stream with no status check, so an error page body is returned as
	 * well; the caller must read and close it, and null is returned on a protocol or I/O
	 * exception.
	 */
	public static InputStream getContentStream(String url)
	{
		HttpGet httpGet = new HttpGet(url);
		HttpResponse response;
		try
		{
			if (JSESSID != null) httpGet.setHeader("Cookie", "JSESSID=" + JSESSID);
			response = httpClient.execute(httpGet);
			return response.getEntity().getContent();
		} catch (ClientProtocolException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Posts the string as a UTF-8 text/xml body, sends the stored cookie whenever one exists, and
	 * captures a new JSESSID the same way postRequestSession does.
	 */
	public static String postRequest(String url, String rawparams, boolean flag)
	{
		Log.i("******url", url + "");
		Log.i("******rawparams", rawparams + "");
		HttpPost post = new HttpPost(url);
		try
		{
			StringEntity se = new StringEntity(rawparams, "UTF-8");
			// 发送请求
			post.setHeader("Content-Type", "text/xml;charset=UTF-8");
			if (JSESSID != null) post.setHeader("Cookie", "JSESSID=" + JSESSID);
			post.setEntity(se);
			HttpResponse httpResponse = httpClient.execute(post);
			HeaderIterator iterator = httpResponse.headerIterator();
			while (iterator.hasNext())
			{
				Header header = iterator.nextHeader();
				String cont = header.toString();
				System.out.println("\t" + cont);
				if ("Set-Cookie".equalsIgnoreCase(header.getName()) && header.getValue().startsWith("JSESSID="))
				{
					JSESSID = header.getValue().substring("JSESSID=".length()).split(";")[0];
					break;
				}
			}
			if (httpResponse.getStatusLine().getStatusCode() == 200)
			{
				String result = EntityUtils.toString(httpResponse.getEntity());
				Log.e("http", "成功");
				Log.i("******result", result + "");
				return result;
			} else
			{
				Log.e("http", "失败");
				return "-99";
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			Log.e("http", "异常");
			try
			{
				return "-99";
			} catch (Exception e2)
			{
				e2.printStackTrace();
			}
		}
		return "-99";
	}

}
