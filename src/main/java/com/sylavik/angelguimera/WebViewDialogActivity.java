/*
 * Shows, in a WebView that fills the screen, the page whose address arrives in the intent's "URL"
 * extra.
 */
package com.sylavik.angelguimera;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

public class WebViewDialogActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		WebView webView = new WebView(this);
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("URL"));
	}
}
