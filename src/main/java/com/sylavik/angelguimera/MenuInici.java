/*
 * Main menu screen in which each public method taking a View opens one destination. Most pass a
 * page address to WebViewDialogActivity under the "URL" extra, some start list activities with no
 * extras, and others hand an address to an outside app through ACTION_VIEW. Handlers that need the
 * user's phone read it from default shared preferences under "telefon", the key the launch screen
 * saves it under. They send it either raw or Base64-encoded in the query string. The exit flag
 * makes Back close the screen only on a second press within three seconds.
 */
package com.sylavik.angelguimera;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

public class MenuInici extends AppCompatActivity {

	/**
	 * True during the three-second window after the first Back press; a delayed runnable sets it
	 * back to false.
	 */
	private Boolean exit = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
	
	    super.onCreate(savedInstanceState);

	    // Only the layout is set here; the buttons in it reach the handlers below.
	    setContentView(R.layout.menu);	
		
		
	}
	
    /**
     * WebViewDialogActivity reads the address from the "URL" extra; the numeric id in the query
     * selects the page and is passed through as it stands.
     */
    public void MostraEOIBD(View v){
    	
   	    Intent intent = new Intent(MenuInici.this, WebViewDialogActivity.class);
        intent.putExtra("URL", "http://www.schoolportal.example/app_school/infocaps_android.php?id=11874");      
        startActivity(intent);
    }
    
    /**
     * Same pattern as the handler above, with a different page id.
     */
    public void MostraMesEOI(View v){
    	
   	   Intent intent = new Intent(MenuInici.this, WebViewDialogActivity.class);
       intent.putExtra("URL", "http://www.schoolportal.example/app_school/infocaps_android.php?id=11881");      
       startActivity(intent);
    }    
    
    /**
     * Starts the list activity with no extras.
     */
    public void MostraComunicats(View v){  	    
    	
   	   Intent intent = new Intent(MenuInici.this, AndroidXMLParsingActivity.class);
       startActivity(intent);          
    }    
    
    /**
     * Same WebViewDialogActivity pattern, only the id differs.
     */
    public void MostraCalendari(View v){
    	
   	   Intent intent = new Intent(MenuInici.this, WebViewDialogActivity.class);
       intent.putExtra("URL", "http://www.schoolportal.example/app_school/infocaps_android.php?id=11875");      
       startActivity(intent);
    }    

    public void MostraElsVespres(View v){
    	
   	   Intent intent = new Intent(MenuInici.this, WebViewDialogActivity.class);
       intent.putExtra("URL", "http://www.schoolportal.example/app_school/infocaps_android.php?id=11882");      
       startActivity(intent);
    }
    
    public void MostraHoraris(View v){
    }   
    
    
    /**
     * Starts the agenda list activity with no extras.
     */
    public void MostraAgenda(View v){
    	 	
   	   Intent intent = new Intent(MenuInici.this, AndroidXMLParsingActivityAgenda.class);
       startActivity(intent);      	    	
    }
    
    /**
     * Starts the messages list activity, whose rows MyRecyclerViewAdapterMessages draws, with no
     * extras.
     */
    public void MostraTutor(View v){
    	 	
   	   Intent intent = new Intent(MenuInici.this, AndroidXMLParsingActivityMessages.class);
       startActivity(intent);        	    	
    }    

    /**
     * Same WebViewDialogActivity pattern with another page id; the handlers down to Contacta
     * follow it too.
     */
    public void MostraWeb(View v){
    	
  	   Intent intent = new Intent(MenuInici.this, WebViewDialogActivity.class);
     intent.putExtra("URL", "http://www.schoolportal.example/app_school/infocaps_android.php?id=12356");      
     startActivity(intent);
    }    
   
    public void MostraAMPA(View v){    	
    	
   	   Intent intent = new Intent(MenuInici.this, WebViewDialogActivity.class);
       intent.putExtra("URL", "http://www.schoolportal.example/app_school/infocaps_android.php?id=12358");      
       startActivity(intent);
    }
    
    public void MostraContacta(View v){    	
    	
   	   Intent intent = new Intent(MenuInici.this, WebViewDialogActivity.class);
       intent.putExtra("URL", "http://www.schoolportal.example/app_school/contacta.php");      
       startActivity(intent);
    }
    
    /**
     * Sends the saved phone unencoded as tel; if no phone was saved, string concatenation puts the
     * text null in the query.
     */
    public void MostraAlumnes(View v){    	
    	
    	
    	SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());

    	String telefon =preferences.getString("telefon", null); 
    	
   	   Intent intent = new Intent(MenuInici.this, WebViewDialogActivity.class);
       intent.putExtra("URL", "http://www.schoolportal.example/app_school/alumnes.php?tel="+telefon);      
       startActivity(intent);
    }     
    
    /**
     * Chooses the language code from the device locale: Catalan ("ca") sends 1 and every other
     * language sends 2, so a device set to Spanish gets lan=2.
     */
    public void MostraInfo(View v){    	    	
    	
    	String codi="";
		if (Locale.getDefault().getLanguage().equals("ca"))
			codi="1";
		else
			codi="2";
    	
   	   Intent intent = new Intent(MenuInici.this, WebViewDialogActivity.class);
       intent.putExtra("URL", "http://www.schoolportal.example/app_school/informacio.php?lan="+codi);     
       startActivity(intent);
    }     
	

    /**
     * Same WebViewDialogActivity pattern as the other page-id handlers.
     */
    public void MostraMenjador(View v){
    	
  	   Intent intent = new Intent(MenuInici.this, WebViewDialogActivity.class);
     intent.putExtra("URL", "http://www.schoolportal.example/app_school/infocaps_android.php?id=12357");      
     startActivity(intent);
    }    
    
    public void MostraExtraescolars(View v){
    	
  	   Intent intent = new Intent(MenuInici.this, WebViewDialogActivity.class);
     intent.putExtra("URL", "http://www.schoolportal.example/app_school/infocaps_android.php?id=12359");      
     startActivity(intent);
    }    
    
    public void MostraVoluntariat(View v){
    	 	
  	   Intent intent = new Intent(MenuInici.this, WebViewDialogActivity.class);
     intent.putExtra("URL", "http://www.schoolportal.example/app_school/infocaps_android.php?id=12338");      
     startActivity(intent);     	    	
    }  
    
    /**
     * Precondition: a phone must be stored under "telefon", because getBytes is called on it. The
     * phone is Base64-encoded with the DEFAULT flag before it goes into the query, and the next
     * three handlers repeat these read-and-encode steps.
     */
    public void MostraDocuments(View v){

      SharedPreferences preferences = PreferenceManager
			.getDefaultSharedPreferences(getApplicationContext());

  	  String telefon =preferences.getString("telefon", null);
	  String tel_base64 = Base64.encodeToString(telefon.getBytes(), Base64.DEFAULT);
    	 	
  	   Intent intent = new Intent(MenuInici.this, WebViewDialogActivity.class);
     intent.putExtra("URL", "https://www.schoolportal.example/app_school/documents.php?tel="+tel_base64);
      // Logs the full address, encoded phone included.
      Log.i("URL","https://www.schoolportal.example/app_school/documents.php?tel="+tel_base64);
     startActivity(intent);     	    	
    }       

    /**
     * Same steps as Documents, sent to a different page.
     */
    public void MostraAutoritzacions(View v){

	    SharedPreferences preferences = PreferenceManager
			.getDefaultSharedPreferences(getApplicationContext());

  	    String telefon =preferences.getString("telefon", null);
	    String tel_base64 = Base64.encodeToString(telefon.getBytes(), Base64.DEFAULT);

  	   Intent intent = new Intent(MenuInici.this, WebViewDialogActivity.class);
     intent.putExtra("URL", "https://www.schoolportal.example/app_school/documents_autoritzacions.php?tel="+tel_base64);
      Log.i("URL","https://www.schoolportal.example/app_school/documents_autoritzacions.php?tel="+tel_base64);
     startActivity(intent);
    }

    /**
     * Same encoding, but the phone goes in the s parameter instead of tel.
     */
    public void MostraProfessorat(View v){    	    	
    	
        SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());

    	String telefon =preferences.getString("telefon", null);
    	String tel_base64 = Base64.encodeToString(telefon.getBytes(), Base64.DEFAULT);
      	
   	   Intent intent = new Intent(MenuInici.this, WebViewDialogActivity.class);
       intent.putExtra("URL", "https://www.schoolportal.example/app_school/acces_professorat.php?s="+tel_base64);      
       startActivity(intent);
    }   
    
    /**
     * Same as the handler above with s; only the target page differs.
     */
    public void MostraPagaments(View v){    	    	
    	
        SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());

    	String telefon =preferences.getString("telefon", null);
    	String tel_base64 = Base64.encodeToString(telefon.getBytes(), Base64.DEFAULT);     	
      	
   	   Intent intent = new Intent(MenuInici.this, WebViewDialogActivity.class);
       intent.putExtra("URL", "https://www.schoolportal.example/app_school/payment_menu.php?s="+tel_base64);      
       startActivity(intent);
    }       
    
    /**
     * ACTION_VIEW lets whichever installed app handles the address open it, outside
     * WebViewDialogActivity; the handlers below that use browse intents behave the same way.
     */
    public void MostraSeguiment(View v){          
    	
    	Intent browse = new Intent( Intent.ACTION_VIEW ,   Uri.parse( "https://tracking.school.example/usuaris/login/" ) );
    	startActivity( browse );        	
    }      
    
    public void MostraXarxes(View v){    	
    	
   	   Intent intent = new Intent(MenuInici.this, WebViewDialogActivity.class);
       intent.putExtra("URL", "http://www.schoolportal.example/app_school/infocaps_android.php?id=12297");      
       startActivity(intent);
    }     
    
    public void MostraServeis(View v){    	
    	
   	   Intent intent = new Intent(MenuInici.this, WebViewDialogActivity.class);
       intent.putExtra("URL", "http://www.schoolportal.example/app_school/infocaps_android.php?id=11892");      
       startActivity(intent);
    }         
    
    public void MostraInstagram(View v){    	    	
    	Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse( "https://m.instagram.com/exampleschool/" ) );
    	startActivity( browse );    	    	
    }
    
    public void MostraMoodle(View v){
    	Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse( "https://agora-eoi.xtec.cat/exampleschool/moodle/" ) );
    	startActivity( browse );         	
    	
    }    
    
    public void MostraNotes(View v){
    	
    	Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse( "https://www.informaticacentros.com/centrosnet/ultralogin.php?tcentro=EOI&centro=B01" ) );    	    	
    	startActivity( browse );    	
    }        
    
    public void MostraTwitter(View v){
    	Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse( "https://mobile.twitter.com/ExampleSchool" ) );
    	startActivity( browse );    	    	
    	
    }         
    
    public void MostraFacebook(View v){    	
    	
    	Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse( "https://m.facebook.com/ExampleSchool/" ) );
    	startActivity( browse );    	    	
    }      
	
	/**
	 * Unlike the other portal pages, this one opens outside the app through ACTION_VIEW.
	 */
	public void MostraAlexia(View v){

		 Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse( "http://www.schoolportal.example/app_school/alexia.php" ) );
		 startActivity( browse );
	}	
	
		 
	
	/**
	 * Returns true when the package manager has information for the package and false on
	 * NameNotFoundException.
	 */
	private boolean isAppInstalled(String packageName) {
	    PackageManager pm = getPackageManager();
	    boolean installed = false;
	    try {
	       pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
	       installed = true;
	    } catch (PackageManager.NameNotFoundException e) {
	       installed = false;
	    }
	    return installed;
	}	
	
    @Override
    protected void onDestroy() {
        super.onDestroy();         
	}
    
    // A second back press within 3 seconds closes the menu
    @Override
    public void onBackPressed()
    {
    	// The first press shows the exit toast and sets the flag. The runnable clears it after
    	// 3*1000 ms, so a second press inside that window calls finish, and a later press starts
    	// the cycle again.
    	if (!exit)
    	{	        
    		Toast.makeText(this, R.string.exit, Toast.LENGTH_SHORT).show();
    		exit = true;
	        // Handler() binds to the current thread's looper, so the reset runs on the same UI
	        // thread that reads exit.
	        new Handler().postDelayed(new Runnable()
	        {
	            public void run()
	            {
	                exit = false;
	            }
	        }, 3*1000);
    	}
    	else
    		finish();
    }

}
