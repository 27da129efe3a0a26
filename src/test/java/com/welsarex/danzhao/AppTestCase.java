/*
 * Before each test, the Robolectric application is put into a known state. The server is started
 * on the proxy port, and a Service entry is added to RunningActivityTask. The cached database is
 * closed, and a chosen city is written to the "Data" preferences. Helpers let a test serve edited
 * data (serveData, undone by restoreData), send every proxied request to one fixed answer
 * (answerAll), and pump the main looper until a condition holds (waitFor). texts collects the
 * visible text of a view tree.
 */
package com.welsarex.danzhao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nl.base.app.RunningActivityTask;
import com.nl.base.utils.db.DBHelper;
import com.sun.net.httpserver.HttpServer;
import com.welsarex.danzhao.util.DBUtil;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Base of the app's tests: starts the stand-in server on the proxy port that surefire sets, keeps
 * RunningActivityTask from ending the JVM, and waits for the app's background tasks.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	@Before
	public void startServer() {
		// The port falls back to 18080 when http.proxyPort is not set.
		StubServer.start(Integer.parseInt(System.getProperty("http.proxyPort", "18080")));
		// RunningActivityTask exits the process when its last entry goes; a service entry keeps it.
		RunningActivityTask.getInstance().put(new Service() {
			@Override
			public IBinder onBind(Intent intent) {
				return null;
			}
		});
		// DBHelper keeps one open database across tests; each test's new application gets its own.
		DBHelper.getInstance(RuntimeEnvironment.getApplication(), DBUtil.DB_NAME).closeDB();
		// A returning user: a city is chosen (without one, MainTabsActivity opens CityActivity instead).
		RuntimeEnvironment.getApplication().getSharedPreferences("Data", 0).edit()
				.putString("scity", "郑州市%_%4101%_%41%_%3").commit();
	}

	@After
	public void restoreData() {
		// clearProperty returns the old value, so the server is reset only after a test called
		// serveData; the property is cleared before reset, the reverse of serveData's order.
		if (System.clearProperty("stub.data") != null) {
			StubServer.reset();
		}
	}

	/** Serves the stand-in's data with each match of regex replaced, until the test ends. */
	public static void serveData(String regex, String replacement) throws IOException {
		// The path is relative to the working directory, and replaceAll treats regex as a pattern
		// and '$' or '\' in replacement as special.
		String json = new String(Files.readAllBytes(new File("stubs/data.json").toPath()), StandardCharsets.UTF_8);
		File file = File.createTempFile("data", ".json");
		// deleteOnExit removes the file when the JVM ends, not when the test ends.
		file.deleteOnExit();
		Files.write(file.toPath(), json.replaceAll(regex, replacement).getBytes(StandardCharsets.UTF_8));
		System.setProperty("stub.data", file.getPath());
		// The property points at the edited copy before reset, so the server can pick it up.
		StubServer.reset();
	}

	/** Until closed, every request through the proxy gets this status and body. */
	public static AutoCloseable answerAll(final int status, String body) throws IOException {
		final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			// With JDK HttpServer, length -1 means no body while 0 would mean chunked, so an empty
			// body is sent as -1.
			ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
			ex.getResponseBody().write(bytes);
			ex.close();
		});
		server.start();
		// setProperty returns the previous port, which is kept so close can put it back.
		final String port = System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		// Closing restores the proxy port first, then stops this server.
		return () -> {
			System.setProperty("http.proxyPort", port);
			server.stop(0);
		};
	}

	/** Runs the main looper until the condition holds, while background tasks finish. */
	public static void waitFor(Callable<Boolean> condition) {
		// The deadline is 15 seconds from the first call.
		long end = System.currentTimeMillis() + 15000;
		try {
			while (true) {
				// Idling runs everything posted to the main looper, delivering callbacks that
				// background threads handed over.
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				// The condition is checked before the deadline, so it always gets one last check
				// after the final idle.
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("condition not met in time");
				}
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Waits until a toast with this text has been shown. */
	public static void waitForToast(final String text) {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.showedToast(text);
			}
		});
	}

	/** The texts of all shown TextViews below the view, in layout order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		// A view that is not VISIBLE hides its whole subtree, so none of its children are
		// collected.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty TextViews are skipped; buttons and edit fields are TextViews too, so their text is
		// included.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
