/*
 * Acts as the launch router: it checks that Google Play Services is usable, works out the user's
 * name, phone and code from the starting intent or from default shared preferences, and then opens
 * either the main menu or the registration screen. When this launch has a name and phone, it saves
 * them in preferences and sends them with the stored registration id to the server in a background
 * task. That task posts a URL-encoded form and records whether the registration is still pending.
 * A failed post is sent again on a later launch that carries no name or phone extras.
 */
package com.sylavik.angelguimera;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MainActivity extends AppCompatActivity {

	/**
	 * Application context captured in onCreate; the background task writes preferences through it,
	 * so it must be set before the task runs.
	 */
	private Context context;

	/**
	 * Preference key for the messaging registration id; the messaging service in this package
	 * writes new tokens under the same key.
	 */
	static final String PROPERTY_REG_ID = "registration_id";
	private static final String PROPERTY_APP_VERSION = "appVersion";
	private static final String PROPERTY_CODI = "codi";
	/**
	 * Preference flag that is true while the last server registration has not succeeded; onCreate
	 * reads it to send the stored data again.
	 */
	private static final String PROPERTY_PENDENT = "registre_pendent";
	/**
	 * Assigned here only by the pending-replay branch; whatever value it holds is both posted and
	 * saved.
	 */
	public static String codi;
	private static final String PROPERTY_USER = "nom";
	private static final String PROPERTY_TELEFON = "telefon";
	private String regid;
	public static String nom;
	public static String nom_prefs;
	public static String telefon;
	public static String tel_prefs;

	public static String codi_prefs;
	
	static final String TAG = "PROVADemo GCM";

	/**
	 * Runs registroServidor off the main thread with arguments in the order name, phone, code,
	 * registration id, then stores the negated result as the pending flag, so a failed post leaves
	 * pending true.
	 */
	private class GuardaRegistreServidor extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... parameter) {
			
			boolean registrado = registroServidor(parameter[0],parameter[1],parameter[2],parameter[3]);
			PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PROPERTY_PENDENT, !registrado).commit();
			Log.d(TAG,"Guardem dades POST: registration_id=" + regid);
			return "";
		}
	}		
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		context = getApplicationContext();

		// Extras are null when the activity starts without them, which sends control into the
		// stored-preference branches below.
		Intent intent = getIntent();
		nom=intent.getStringExtra("nom");
		telefon=intent.getStringExtra("telefon");
		
		// Everything else runs only when Play Services is available; otherwise only a log line is
		// written and neither next screen is started.
		if (checkPlayServices()) {
			
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			
			regid =preferences.getString(PROPERTY_REG_ID, null);
			nom_prefs=preferences.getString(PROPERTY_USER, null); 
			tel_prefs=preferences.getString(PROPERTY_TELEFON, null); 
			
			Log.i("REGID","REGID: "+regid);

			// Replay case: there are no extras but a registration is pending, so the stored name,
			// phone and code are reused; the code keeps its current value if none was saved.
			if(telefon==null && nom==null && preferences.getBoolean(PROPERTY_PENDENT, false)) {
				nom=nom_prefs;
				telefon=tel_prefs;
				codi=preferences.getString(PROPERTY_CODI, codi);
			}

			// Example: a first launch with no extras and nothing saved leaves both pairs null, so
			// the registration screen opens. A later launch with a saved name and phone but no
			// extras goes straight to the menu without posting.
			if((nom_prefs!=null && tel_prefs!=null) || (telefon!=null && nom!=null) ) {
				
				// Posting happens only when this launch has a name and phone, from extras or from
				// the replay. The preferences are overwritten right after the task starts, not
				// after it finishes.
				if(telefon!=null && nom!=null) {
					
					GuardaRegistreServidor reg = new GuardaRegistreServidor(); 
					reg.execute(nom,telefon,codi,regid);					
					
					SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
					editor.putString(PROPERTY_TELEFON,telefon);
					editor.putString(PROPERTY_USER,nom);
					editor.putString(PROPERTY_CODI,codi);
					editor.commit();
					
				}
				startActivity(new Intent(MainActivity.this, MenuInici.class));
				// finish removes this router from the back stack, so Back on the next screen does
				// not return here.
				finish();
			}
			else {
				startActivity(new Intent(MainActivity.this, RegisterActivity.class));
				finish();				
				
			}
		} else {
			Log.i(TAG, "No se ha encontrado Google Play Services.");
		}			
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Checks again on each resume so the resolution dialog can reappear; the result is not
		// used here.
		checkPlayServices();
	}

	private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	/**
	 * Verifica que los PlayServices estén instalados y sean compatibles con la versión de la app
	 * frente a PlayServices.
	 */	
	private boolean checkPlayServices() {
		
	    // Returns true only on SUCCESS. For a user-resolvable error it also shows the library's
	    // error dialog; for any other error it just returns false.
	    GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
	    int result = googleAPI.isGooglePlayServicesAvailable(this);
	    if (result != ConnectionResult.SUCCESS) {
	        if(googleAPI.isUserResolvableError(result)) {
	            googleAPI.getErrorDialog(this, result,
	                    PLAY_SERVICES_RESOLUTION_REQUEST).show();
	        }
	        return false;
	    }
	    return true;
	}	

	/**
	 * Runs on the background thread. Returns true only if post finishes without an IOException.
	 */
	private boolean registroServidor(String nom, String telefon, String codi, String regId) {
		boolean registrado = false;

		Map<String, String> data = new HashMap<String, String>();
		data.put("regId", regId);
		data.put("telefon", telefon);
		data.put("nom", nom);
		data.put("codi", codi);
		data.put("usu_pk", "747");

		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		
		Log.d(TAG,"Guardem regId2:" + regId);
		SharedPreferences.Editor editor = preferences.edit();
		// The id is saved before the network call, so it stays stored even when the post fails.
		editor.putString(PROPERTY_REG_ID, regId);
		editor.commit();		
		
		try {
			post("https://www.schoolportal.example/app_escoles/register.php", data);
			registrado = true;
		} catch (IOException e) {
			e.printStackTrace();
		}

		return registrado;
	}	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}	
	

	/**
	 * Sends params as a form-encoded POST and throws IOException for any status other than 200, so
	 * other 2xx codes and redirects count as failures.
	 */
	private static void post(String endpoint, Map<String, String> params) throws IOException {
		URL url;
		try {
			url = new URL(endpoint);
		} catch (MalformedURLException e) {
			// A malformed endpoint becomes an unchecked exception rather than an IOException.
			throw new IllegalArgumentException("invalid url: " + endpoint);
		}
		StringBuilder bodyBuilder = new StringBuilder();
		Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();

		while (iterator.hasNext()) {
			Map.Entry<String, String> param = iterator.next();
			// Only values are encoded, and String.valueOf turns a null value into the text null.
			// Example: {a=1, b=x y} gives a=1&b=x+y, in HashMap iteration order.
			bodyBuilder.append(param.getKey()).append('=').append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
			if (iterator.hasNext()) {
				bodyBuilder.append('&');
			}
		}
		String body = bodyBuilder.toString();
		Log.v(TAG, "Posting '" + body + "' to " + url);
		// Android's default charset is UTF-8, which matches the charset declared in the header.
		byte[] bytes = body.getBytes();
		HttpURLConnection conn = null;
		try {
			Log.e("URL", "> " + url);
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			// Fixed-length streaming needs the exact byte count, which is why the body is turned
			// into bytes first.
			conn.setFixedLengthStreamingMode(bytes.length);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			// post the request
			OutputStream out = conn.getOutputStream();
			out.write(bytes);
			out.close();
			// handle the response
			int status = conn.getResponseCode();
			if (status != 200) {
				throw new IOException("Post failed with error code " + status);
			}
		} finally {
			// Disconnect runs on both the success path and the failure path.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}	
}
