// Stand-in for a phone that has Google Play services: Robolectric's device has none
// (isGooglePlayServicesAvailable answers SERVICE_INVALID there), and no shadow of it is served for 4.18.1.
package device;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GoogleApiAvailability.class)
public class ShadowGoogleApiAvailability {

	@Implementation
	public int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}
}
