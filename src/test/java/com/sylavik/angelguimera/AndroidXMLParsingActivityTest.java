/*
 * Checks the three list screens against the local portal. Each test seeds items for a list and a
 * phone, presses the menu button, and builds the screen from the intent that press returned. It
 * then lays out the rows and checks their text, their icons and the URL a tap opens.
 */
package com.sylavik.angelguimera;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class AndroidXMLParsingActivityTest extends AppTest {

	MenuInici menu;

	@Before
	public void openMenu() {
		register();
		menu = Robolectric.setupActivity(MenuInici.class);
	}

	static Map<String, String> item(String id, String llegit, String resposta) {
		// LinkedHashMap keeps the fields in insertion order, so the portal renders them in the
		// same order on each run.
		Map<String, String> item = new LinkedHashMap<>();
		item.put("id", id);
		item.put("data", "17/12/2026");
		item.put("desc", "Item " + id);
		item.put("llegit", llegit);
		item.put("remitent", "Tutor");
		item.put("demanaresposta", "0");
		item.put("resposta", resposta);
		return item;
	}

	// opens the list from its menu button, its rows laid out
	<T extends AndroidXMLParsingActivity> RecyclerView open(String button, Class<T> screen) {
		Intent next = press(menu, button);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		RecyclerView rows = Robolectric.buildActivity(screen, next).setup().get().recyclerView;
		// Runs the main-thread work still pending, such as delivering the loaded list to mostra,
		// before the rows are read.
		shadowOf(menu.getMainLooper()).idle();
		// Measuring and laying out gives the RecyclerView a size, so it creates child views for
		// the rows; without it getChildCount stays 0.
		rows.measure(0, 0);
		rows.layout(0, 0, 1000, 2000);
		return rows;
	}

	static String tapToOpen(RecyclerView rows, int row) {
		rows.getChildAt(row).performClick();
		// The started intent is read from the application, since the click starts it from the list
		// screen rather than from the menu.
		Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WebViewDialogActivity.class.getName(), page.getComponent().getClassName());
		return page.getStringExtra("URL");
	}

	static String text(RecyclerView rows, int row, int id) {
		return ((TextView) rows.getChildAt(row).findViewById(id)).getText().toString();
	}

	static int icon(RecyclerView rows, int row) {
		return shadowOf(((ImageView) rows.getChildAt(row).findViewById(R.id.imatge_sobre)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void announcementsShowTheFamilysItemsReadOrNotWithTheAttachedImage() {
		Map<String, String> withImage = item("1", "1", "");
		withImage.put("img", "http://www.schoolportal.example/img/1.jpg");
		portal.add("comunicats.php", PHONE, withImage);
		portal.add("comunicats.php", PHONE, item("2", "0", ""));
		// Seeded for another phone, so it must not appear: only two rows are expected.
		portal.add("comunicats.php", "699999999", item("3", "0", ""));

		RecyclerView rows = open("Comunicats", AndroidXMLParsingActivity.class);
		assertEquals(2, rows.getChildCount());
		assertEquals("Item 1", text(rows, 0, R.id.descripcio));
		// Item 1 has an img field and is read ("1"), so its row shows the attached-image text and
		// the open-envelope icon; item 2 shows neither.
		assertEquals(menu.getString(R.string.imatge_adjunta), text(rows, 0, R.id.txt_imatgeadjunta));
		assertEquals(R.drawable.ico_sobre_on, icon(rows, 0));
		assertEquals("", text(rows, 1, R.id.txt_imatgeadjunta));
		assertEquals(R.drawable.ico_sobre, icon(rows, 1));
		assertEquals("https://www.schoolportal.example/app_school/comunicats_item.php?id=2", tapToOpen(rows, 1));
	}

	@Test
	public void theAgendaShowsTheFamilysItems() {
		portal.add("agenda.php", PHONE, item("4", "0", ""));
		portal.add("agenda.php", PHONE, item("5", "1", ""));

		RecyclerView rows = open("Agenda", AndroidXMLParsingActivityAgenda.class);
		assertEquals("Item 5", text(rows, 1, R.id.descripcio));
		assertEquals(R.drawable.ico_sobre_on, icon(rows, 1));
		assertEquals("https://www.schoolportal.example/app_school/agenda_item.php?id=4", tapToOpen(rows, 0));
	}

	@Test
	public void messagesShowReadAndAnswered() {
		portal.add("missatges.php", PHONE, item("6", "1", ""));
		portal.add("missatges.php", PHONE, item("7", "1", "D'acord"));
		portal.add("missatges.php", PHONE, item("8", "0", ""));

		RecyclerView rows = open("Tutor", AndroidXMLParsingActivityMessages.class);
		// A read message without an answer shows the double check, and a read one with an answer
		// shows the reply icon.
		assertEquals(R.drawable.ico_doblecheck, icon(rows, 0));
		assertEquals(R.drawable.ico_resposta, icon(rows, 1));
		assertEquals("https://www.schoolportal.example/app_school/missatges_item.php?id=7", tapToOpen(rows, 1));

		// an unread message in a row recycled from an answered one
		RecyclerView.ViewHolder recycled = rows.getChildViewHolder(rows.getChildAt(1));
		// Rebinding the answered row with the unread item 8 must clear the icon it had, since a
		// recycled view would otherwise keep it.
		rows.getAdapter().bindViewHolder(recycled, 2);
		assertNull(((ImageView) recycled.itemView.findViewById(R.id.imatge_sobre)).getDrawable());
	}

	@Test
	public void withThePortalDownTheListIsEmpty() {
		portal.stop();
		// With the portal stopped, the fetch fails and the screen shows no rows.
		assertEquals(0, open("Comunicats", AndroidXMLParsingActivity.class).getChildCount());
	}
}
