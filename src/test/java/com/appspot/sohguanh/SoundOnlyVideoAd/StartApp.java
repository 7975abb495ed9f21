/*
 * Launches the app as a launcher would, through the launch intent that the package manager builds
 * from the manifest. It then prints one line for each TextView that has an id, walking the
 * screen's view tree depth first. The banner classes here extend TextView, so the ad slots print
 * their network names too.
 */
package com.appspot.sohguanh.SoundOnlyVideoAd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: launches the activity that the manifest names as launcher and prints the text of
 * each view on its screen. Run with `mvn -q test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		// Views without an id are skipped, since getResourceEntryName needs a real resource id.
		if (view instanceof TextView && view.getId() != View.NO_ID)
			System.out.println(view.getResources().getResourceEntryName(view.getId()) + ": "
					+ ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
