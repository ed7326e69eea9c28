/*
 * Fetches an XML list from the school portal for the family whose phone is saved in preferences,
 * and shows each item in a RecyclerView whose rows open that item's page in WebViewDialogActivity.
 * onCreate builds the URL from pagina and starts CarregaLlista. CarregaLlista downloads and parses
 * off the main thread, then passes the maps to mostra in onPostExecute. Subclasses set pagina and
 * may replace mostra and getItem together.
 */
package com.sylavik.angelguimera;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

// The family's announcements; AndroidXMLParsingActivityAgenda and AndroidXMLParsingActivityMessages
// show their own list of the portal the same way
public class AndroidXMLParsingActivity extends AppCompatActivity implements MyRecyclerViewAdapter.ItemClickListener {

	static final String TAG = "XMLParsing";
	static final String PORTAL = "https://www.schoolportal.example/app_school/";

	// the list is PORTAL + pagina + ".php?tel=", one item PORTAL + pagina + "_item.php?id="
	protected String pagina = "comunicats";
	protected RecyclerView recyclerView;
	private MyRecyclerViewAdapter adapter;

	private class CarregaLlista extends AsyncTask<String, Integer, ArrayList<HashMap<String, String>>> {

		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(String... url) {

			ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
			try (InputStream in = new URL(url[0]).openStream()) {
				NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("item");
				for (int i = 0; i < nodes.getLength(); i++) {
					HashMap<String, String> item = new HashMap<String, String>();
					NodeList camps = nodes.item(i).getChildNodes();
					for (int j = 0; j < camps.getLength(); j++) {
						// Only element children count, so whitespace text between tags is skipped;
						// a repeated tag keeps its last text, since put replaces the earlier
						// value.
						if (camps.item(j) instanceof Element)
							item.put(camps.item(j).getNodeName(), camps.item(j).getTextContent());
					}
					items.add(item);
				}
			} catch (Exception e) {
				// Any failure to open, read or parse is only logged, and items then holds whatever
				// was collected, which is empty when the document never parsed, so the screen
				// shows no rows.
				Log.e(TAG, "No s'ha pogut llegir " + url[0], e);
			}
			return items;
		}

		@Override
		protected void onPostExecute(ArrayList<HashMap<String, String>> items) {
			// Runs on the main thread, so mostra may touch the RecyclerView.
			mostra(items);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		recyclerView = new RecyclerView(this);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		setContentView(recyclerView);

		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());

		String telefon = preferences.getString("telefon", null);
		// Needs a phone saved under "telefon"; NO_WRAP keeps the encoded value on one line with no
		// trailing newline, so it goes into the query as it is.
		String tel_base64 = Base64.encodeToString(telefon.getBytes(), Base64.NO_WRAP);

		new CarregaLlista().execute(PORTAL + pagina + ".php?tel=" + tel_base64);
	}

	protected void mostra(ArrayList<HashMap<String, String>> items) {
		adapter = new MyRecyclerViewAdapter(this, items);
		adapter.setClickListener(this);
		recyclerView.setAdapter(adapter);
	}

	protected String getItem(int position) {
		return adapter.getItem(position);
	}

	@Override
	public void onItemClick(View view, int position) {
		Intent intent = new Intent(this, WebViewDialogActivity.class);
		// For example, pagina "comunicats" and item id 2 give PORTAL plus
		// "comunicats_item.php?id=2"; getItem is called rather than the adapter field, so
		// subclasses with their own adapter supply the id.
		intent.putExtra("URL", PORTAL + pagina + "_item.php?id=" + getItem(position));
		startActivity(intent);
	}
}
