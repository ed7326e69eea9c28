/*
 * Drives MainActivity's launch decisions. Without Google Play services it shows the services
 * dialog and starts nothing. With them, a launch with no saved family opens RegisterActivity, and
 * a launch carrying a name and phone posts a registration and opens MenuInici. Later launches open
 * MenuInici without posting again, unless the earlier post failed.
 */
package com.sylavik.angelguimera;

import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupMenu;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import device.ShadowGoogleApiAvailability;
import portal.PortalStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

	/**
	 * Builds MainActivity from the given intent, where null means a plain launch, and returns the
	 * intent it started, or null if none.
	 */
	static Intent launch(Intent intent) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void withoutPlayServicesGooglesDialogShowsAndNothingOpens() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(main).getNextStartedActivity());
		// The options menu is still created when nothing opens.
		assertTrue(main.onCreateOptionsMenu(new PopupMenu(main, null).getMenu()));
	}

	@Test
	@Config(shadows = ShadowGoogleApiAvailability.class)
	public void anEmptyFieldIsRefused() {
		// The intent from a first launch with nothing saved is what builds RegisterActivity.
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, launch(null)).setup().get();
		((EditText) register.findViewById(R.id.nom)).setText("Anna");
		// The phone is left empty, so pressing Register starts nothing.
		assertNull(press(register, register.getString(R.string.registra)));
		assertEquals(register.getString(R.string.camps_buits), ShadowToast.getTextOfLatestToast());
		assertFalse(register.isFinishing());
	}

	@Test
	@Config(shadows = ShadowGoogleApiAvailability.class)
	public void registrationReachesThePortalAndTheNextLaunchOpensTheMenu() {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, launch(null)).setup().get();
		((EditText) register.findViewById(R.id.nom)).setText("Anna");
		((EditText) register.findViewById(R.id.telefon)).setText(PHONE);
		Intent registered = press(register, register.getString(R.string.registra));
		assertEquals("Anna", registered.getStringExtra("nom"));
		assertEquals(PHONE, registered.getStringExtra("telefon"));

		assertEquals(MenuInici.class.getName(), launch(registered).getComponent().getClassName());
		Map<String, String> fields = portal.registrations.get(0);
		assertEquals("Anna", fields.get("nom"));
		assertEquals(PHONE, fields.get("telefon"));
		// Codi is "2" because the test's default locale is not Catalan; regId is the text "null"
		// because no token was saved.
		assertEquals("2", fields.get("codi"));
		assertEquals("null", fields.get("regId"));
		assertEquals("747", fields.get("usu_pk"));

		// A second plain launch finds the family saved and opens the menu without a second post.
		assertEquals(MenuInici.class.getName(), launch(null).getComponent().getClassName());
		assertEquals(1, portal.registrations.size());
	}

	@Test
	@Config(shadows = ShadowGoogleApiAvailability.class)
	public void withThePortalDownTheFamilyIsStillSavedAndTheNextLaunchRegistersAgain() throws Exception {
		portal.stop();
		// The post fails while the portal is down; the next launch against a fresh portal must
		// send it, and the one after must not.
		launch(new Intent().putExtra("nom", "Anna").putExtra("telefon", PHONE));
		portal = new PortalStandIn();
		assertEquals(MenuInici.class.getName(), launch(null).getComponent().getClassName());
		assertEquals("Anna", portal.registrations.get(0).get("nom"));
		launch(null);
		assertEquals(1, portal.registrations.size());
	}
}
