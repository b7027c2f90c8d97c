package com.dordetec.po.ch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The host's part in the tests: the network state, and time for answers from other threads. */
final class Host {
	static void online(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/** No store or other app answers: only a browser opens the web page at url. */
	static void onlyBrowserFor(String url) {
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "com.android.browser";
		browser.activityInfo.name = "Browser";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
	}

	/** Runs the main looper until done holds, for at most 20 seconds. */
	static void idleUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
			Thread.sleep(100);
		}
		assertTrue(done.getAsBoolean());
	}

	/** The intent that closes the app: Home with EXIT=true, clearing the activities above it. */
	static void assertClosesThroughHome(Intent home) {
		assertEquals(Home.class.getName(), home.getComponent().getClassName());
		assertTrue(home.getBooleanExtra("EXIT", false));
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}
}
