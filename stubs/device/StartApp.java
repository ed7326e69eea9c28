// The app's start on this machine: Robolectric's device, its host here, made a phone with Google Play
// services by ShadowGoogleApiAvailability, launches MainActivity with the portal stand-in serving it,
// and tells which screen opens. Run by `mvn -B test -Dtest=StartApp` (see README); not a test.
package device;

import android.content.Intent;

import com.sylavik.angelguimera.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import portal.PortalStandIn;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		PortalStandIn portal = new PortalStandIn();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent next = shadowOf(main).getNextStartedActivity();
		System.out.println("MainActivity started and opened " + next.getComponent().getShortClassName());
		portal.stop();
	}
}
