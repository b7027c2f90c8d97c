package com.dordetec.po.ch;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StaticServer;

/**
 * The start (mvn -B test -Dtest=Launch): does what a device does and the app does not. It starts the
 * config stand-in, sets up Picasso's provider from the manifest, starts the launcher activity and
 * prints its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void start() throws Exception {
		HttpServer server = StaticServer.start(new File("stubs"));
		try {
			Robolectric.setupContentProvider(PicassoProvider.class);
			Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(RuntimeEnvironment.getApplication().getPackageName());
			ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
					.queryIntentActivities(main, 0).get(0);
			Activity activity = Robolectric.buildActivity(
					Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().get();
			System.out.println("Screen: " + activity.getClass().getSimpleName());
			print(activity.getWindow().getDecorView());
		} finally {
			server.stop(0);
		}
	}

	private static void print(View view) {
		if (view instanceof TextView)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
