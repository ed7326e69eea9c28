package com.sylavik.angelguimera;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import me.leolin.shortcutbadger.ShortcutBadger;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

	private static final String TAG = "MyFirebaseMsgService";


	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		
		String titol =remoteMessage.getData().get("titol");

		String titulo="Example School";
		
		if (remoteMessage.getData().containsKey("title"))
			titulo =remoteMessage.getData().get("title");
		
		sendNotification(titulo,titol);			

	}	

	@Override
	public void onNewToken(String token) {
		PreferenceManager.getDefaultSharedPreferences(this).edit().putString(MainActivity.PROPERTY_REG_ID, token).commit();
	}

    private void sendNotification(String title, String messageBody) {
        Intent intent = new Intent(this, AndroidXMLParsingActivity.class);
        
                
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                0);

      	
      	String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION); //Ringtone notification uri.
        
        //Construimos la notificación
        NotificationCompat.Builder notificationBuilder = 
        							new NotificationCompat.Builder(this, channelId)
        							.setSmallIcon(R.drawable.ic_stat_name)  //Indicamos el recurso donde se almacena el ícono de la notificación
        							.setContentTitle(title)  //Agregar el título de la notificación
        							.setContentText(messageBody)  //Agregar texto de la notificación
        							.setAutoCancel(true)
        							.setVibrate(new long[] {1000, 1000, 1000}) //Vibración del celular
        							.setLights(Color.BLUE, 1, 1) //Luces de color azul
        							.setSound(defaultSoundUri) //Agrega el sonido de la notificación
        							.setContentIntent(pendingIntent); //Agregar el intent como flujo de información
            
        //Creamos el notification manager para manejar la notificación
        NotificationManager notificationManager = 
            				(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String channelName = getString(R.string.default_notification_channel_id);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            notificationManager.createNotificationChannel(channel);
        }

        ShortcutBadger.applyCount(getApplicationContext(), 1);

        notificationManager.notify(0, notificationBuilder.build());	//Enviar la notificación
    } 
	
}
