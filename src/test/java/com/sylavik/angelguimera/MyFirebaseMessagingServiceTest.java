/*
 * Checks the notifications that MyFirebaseMessagingService posts for incoming data messages, and
 * that a new token it receives is what the next registration sends as regId.
 */
package com.sylavik.angelguimera;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import device.ShadowGoogleApiAvailability;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MyFirebaseMessagingServiceTest extends AppTest {

	static Notification receive(RemoteMessage message) {
		// The service is set up fresh for each message, and the first notification posted is
		// returned.
		Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(message);
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getAllNotifications().get(0);
	}

	@Test
	public void aNoticeWithoutTitleIsTheSchoolsOnTheDefaultChannelAndOpensTheAnnouncements() {
		Notification notice = receive(new RemoteMessage.Builder("x").addData("titol", "Reunió de pares").build());
		// With no "title" field, the title is the school's name, "titol" becomes the text, and a
		// tap opens the announcements list.
		assertEquals("Example School", notice.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Reunió de pares", notice.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("default", notice.getChannelId());
		assertEquals(AndroidXMLParsingActivity.class.getName(),
				shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void aNoticeWithTitleShowsIt() {
		Notification notice = receive(new RemoteMessage.Builder("x").addData("title", "Festa").addData("titol", "Dijous").build());
		// A "title" field takes the place of the default title.
		assertEquals("Festa", notice.extras.getString(Notification.EXTRA_TITLE));
	}

	@Test
	@Config(shadows = ShadowGoogleApiAvailability.class)
	public void theTokenIsWhatTheNextRegistrationPosts() {
		Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("token-1");
		Intent registered = new Intent().putExtra("nom", "Anna").putExtra("telefon", PHONE);
		// Launching MainActivity with a name and phone posts the registration, carrying the token
		// saved by onNewToken.
		Robolectric.buildActivity(MainActivity.class, registered).setup();
		assertEquals("token-1", portal.registrations.get(0).get("regId"));
	}
}
