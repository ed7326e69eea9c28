/*
 * Collects the family's name and phone and refuses an empty field with a toast; otherwise it sets
 * MainActivity's language code and hands both values to MainActivity as extras.
 */
package com.sylavik.angelguimera;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

public class RegisterActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_register);
	}

	public void Registra(View v){

		String nom = ((EditText) findViewById(R.id.nom)).getText().toString().trim();
		String telefon = ((EditText) findViewById(R.id.telefon)).getText().toString().trim();

		// Both values are trimmed first, so a field holding only spaces counts as empty.
		if (nom.isEmpty() || telefon.isEmpty()) {
			Toast.makeText(this, R.string.camps_buits, Toast.LENGTH_SHORT).show();
			return;
		}

		// the same language code that MenuInici.MostraInfo sends
		MainActivity.codi = Locale.getDefault().getLanguage().equals("ca") ? "1" : "2";

		Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
		intent.putExtra("nom", nom);
		intent.putExtra("telefon", telefon);
		startActivity(intent);
		// Finishing removes this screen from the back stack once MainActivity is started.
		finish();
	}
}
