/*
 * Checks where MenuInici's buttons lead, each button found by its label: pages shown in
 * WebViewDialogActivity, an outside link sent to the browser, and the double back press that
 * closes the menu.
 */
package com.sylavik.angelguimera;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MenuIniciTest extends AppTest {

	MenuInici menu;

	@Before
	public void openMenu() {
		register();
		menu = Robolectric.setupActivity(MenuInici.class);
	}

	@Test
	public void anInfoPageLoadsItsUrl() {
		Intent page = press(menu, "EOIBD");
		String url = "http://www.schoolportal.example/app_school/infocaps_android.php?id=11874";
		assertEquals(url, page.getStringExtra("URL"));
		WebViewDialogActivity dialog = Robolectric.buildActivity(WebViewDialogActivity.class, page).setup().get();
		// WebViewDialogActivity sets the WebView as its content view, so it is the first child of
		// the content frame.
		WebView webView = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(url, shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void infoFollowsTheLanguage() {
		Locale locale = Locale.getDefault();
		// A Catalan default locale gives lan=1; the locale is restored before the second press,
		// which then gives lan=2 under the test's own locale.
		Locale.setDefault(new Locale("ca"));
		assertEquals("http://www.schoolportal.example/app_school/informacio.php?lan=1", press(menu, "Info").getStringExtra("URL"));
		Locale.setDefault(locale);
		assertEquals("http://www.schoolportal.example/app_school/informacio.php?lan=2", press(menu, "Info").getStringExtra("URL"));
	}

	@Test
	public void familyPagesAreKeyedByThePhone() {
		// Alumnes takes the phone as it is, while Documents takes the encoded string shown, which
		// ends in a newline.
		assertEquals("http://www.schoolportal.example/app_school/alumnes.php?tel=" + PHONE,
				press(menu, "Alumnes").getStringExtra("URL"));
		assertEquals("https://www.schoolportal.example/app_school/documents.php?tel=NjAwMTExMjIy\n",
				press(menu, "Documents").getStringExtra("URL"));
	}

	@Test
	public void anOutsideLinkOpensTheBrowser() {
		Intent browse = press(menu, "Instagram");
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals("https://m.instagram.com/exampleschool/", browse.getDataString());
	}

	@Test
	public void aSecondBackPressWithinThreeSecondsCloses() {
		menu.onBackPressed();
		assertEquals(menu.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
		// Waiting the full three seconds lets the first press expire, so the next press only shows
		// the toast again and the third one closes the menu.
		shadowOf(menu.getMainLooper()).idleFor(Duration.ofSeconds(3));
		menu.onBackPressed();
		assertFalse(menu.isFinishing());
		menu.onBackPressed();
		assertTrue(menu.isFinishing());
	}
}
