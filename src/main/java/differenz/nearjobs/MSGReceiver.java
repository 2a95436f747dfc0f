/*
 * Handles a pushed message in four steps. It records an analytics event and reads the message,
 * MsgType and description extras. It then posts a system notification whose text is the
 * description and which opens NearJobNotificationListActivity when tapped. Finally it rebroadcasts
 * the description inside the app under the action Nearjob_Notification, so any registered
 * listeners can react.
 */
package differenz.nearjobs;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;

import java.util.Random;

public class MSGReceiver extends WakefulBroadcastReceiver {

	/**
	 * Builder and manager are replaced on every message, so they hold no state between broadcasts.
	 */
	NotificationCompat.Builder notification;
	NotificationManager manager;

	@Override
	public void onReceive(Context context, Intent intent) {

		// Google Analytics interaction event
		NearJobsApp
				.tracker()
				.send(new HitBuilders.EventBuilder()

						.setCategory("Chat").setAction("Receive")
						.setLabel(context.getString(R.string.noti_receive))
						.build());

		Bundle extras = intent.getExtras();

		// Expects the intent to carry extras; only desc is shown in the notification.
		String message = extras.getString("message");
		String messagetype = extras.getString("MsgType");
		String desc = extras.getString("description");
		sendNotification(message, context, messagetype, desc);
		Log.d("sender", "Broadcasting message");
		// Local broadcasts stay within this app's process.
		Intent i = new Intent("Nearjob_Notification");
		i.putExtra("message", desc);
		LocalBroadcastManager.getInstance(context).sendBroadcast(i);
	}

	/**
	 * Send notification
	 **/
	private void sendNotification(String msg, Context context,
			String messagetype, String desc) {

		notification = new NotificationCompat.Builder(context);
		notification.setContentTitle(context.getResources().getString(
				R.string.app_name));
		notification.setContentText(desc);
		notification.setSmallIcon(R.drawable.appicon);

		Bitmap bm = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.appicon);
		notification.setLargeIcon(bm);

		Intent home = new Intent(context, NearJobNotificationListActivity.class);
		// NEW_TASK is required when starting an activity from a receiver context; CLEAR_TOP reuses
		// an existing instance of the list screen.
		home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
		// PendingIntent that opens the same screen.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				home, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setContentIntent(contentIntent);
		notification.setAutoCancel(true);
		notification.setSound(Uri.parse("android.resource://differenz.nearjobs/2131034113"));
		manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// A random id makes each message a separate notification; posting with an id already in
		// use would replace the earlier one.
		Random numberger = new Random();
		manager.notify(numberger.nextInt(), notification.build());

	}

}
