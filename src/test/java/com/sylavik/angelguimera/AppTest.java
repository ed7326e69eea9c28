package com.sylavik.angelguimera;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;

import portal.PortalStandIn;

import static org.robolectric.Shadows.shadowOf;

// What the tests share: the portal stand-in, background tasks run at once, a registered family, a button press
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	static final String PHONE = "600111222";
	PortalStandIn portal;

	@Before
	public void startPortal() throws Exception {
		portal = new PortalStandIn();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void stopPortal() {
		portal.stop();
	}

	static void register() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("nom", "Anna").putString("telefon", PHONE).commit();
	}

	// presses the button labelled text and answers the intent that it started
	static Intent press(Activity activity, String text) {
		ArrayList<View> found = new ArrayList<>();
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}
}
