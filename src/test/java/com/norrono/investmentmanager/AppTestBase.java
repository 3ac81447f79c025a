/*
 * Shared setup for the Robolectric tests. Once per class it starts ApiServer and publishes its
 * base URL in the api.server system property. Before each test it resets RongCloud and
 * AppManager's singleton and records the active network, so setOnline can drop the network and
 * restore it. waitFor keeps idling the main looper while polling, because HTTP and image work
 * completes on other threads. start and login build activities through their whole lifecycle.
 */
package com.norrono.investmentmanager;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;

import com.norrono.investmentmanager.util.AppManager;
import com.norrono.investmentmanager.view.UserLoginActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import io.rong.imlib.RongCloud;
import stubserver.ApiServer;

/** Shared set-up: the server stand-in on loopback, a clean chat stand-in and activity list, waiting. */
public abstract class AppTestBase {
	protected static ApiServer server;
	private NetworkInfo online;

	@BeforeClass
	public static void startServer() {
		server = ApiServer.start();
		System.setProperty("api.server", server.baseUrl());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
		System.clearProperty("api.server");
	}

	@Before
	public void clean() throws Exception {
		RongCloud.reset();
		// AppManager holds its singleton in a static field named instance; it is cleared by
		// reflection so no state from an earlier test carries over.
		Field instance = AppManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		// Recorded before any test goes offline, so that setOnline(true) can restore this same
		// object.
		online = connectivity().getActiveNetworkInfo();
	}

	protected static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	private static ConnectivityManager connectivity() {
		return (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	protected void setOnline(boolean on) {
		// Offline is modelled as having no active network info at all.
		shadowOf(connectivity()).setActiveNetworkInfo(on ? online : null);
	}

	/** Runs the main looper until the condition holds, while background threads (HTTP, images) finish. */
	protected static void waitFor(String what, BooleanSupplier condition) {
		// Deadline of 15 seconds. Each pass idles the main looper, checks the condition, then
		// sleeps 20 ms so background threads can progress.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				// fail throws, which ends the loop.
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	protected static <T extends Activity> T start(Class<T> cls) {
		// setup runs create, start, postCreate, resume and visible, so the activity is fully on
		// screen when it is returned.
		return Robolectric.buildActivity(cls).setup().get();
	}

	protected static <T extends Activity> T start(Intent intent, Class<T> cls) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Logs in through the login screen and waits until it closes. */
	protected static UserLoginActivity login(String name, String password) {
		UserLoginActivity login = start(UserLoginActivity.class);
		((EditText) login.findViewById(R.id.et_userlogin_iphone)).setText(name);
		((EditText) login.findViewById(R.id.et_userlogin_passward)).setText(password);
		login.findViewById(R.id.tv_userlogin).performClick();
		waitFor("login", login::isFinishing);
		return login;
	}
}
