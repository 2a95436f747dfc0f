/*
 * Sends the app a push broadcast and checks its three effects: a local "Nearjob_Notification"
 * broadcast, exactly one posted notification, and that notification's tap starting
 * NearJobNotificationListActivity. The push's own "message" extra holds "BidItPraposalJobPoster",
 * but the local broadcast's "message" holds the push's "description", which is also the
 * notification's text. Delivery runs in the background, so the test polls with Device.waitUntil
 * before asserting.
 */
package differenz.nearjobs;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MSGReceiverTest {

	@Test
	public void aPushShowsANotificationThatOpensTheListAndTellsTheApp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Holds the "message" extra of each local broadcast the receiver hears; the test expects
		// exactly one.
		List<String> heard = new ArrayList<String>();
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				heard.add(intent.getStringExtra("message"));
			}
		}, new IntentFilter("Nearjob_Notification"));

		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("differenz.nearjobs")
				.setPackage("differenz.nearjobs").putExtra("message", "BidItPraposalJobPoster").putExtra("MsgType", "1")
				.putExtra("description", "bob made an offer of $45.00 on \"Paint the fence\".");
		app.sendBroadcast(push);
		// Waits because the push is handled in the background; asserting right after sendBroadcast
		// could see an empty list.
		Device.waitUntil("the local broadcast", () -> heard.size() == 1);

		assertEquals("bob made an offer of $45.00 on \"Paint the fence\".", heard.get(0));
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(manager).getAllNotifications().size());
		Notification shown = shadowOf(manager).getAllNotifications().get(0);
		assertEquals(app.getString(R.string.app_name), shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("bob made an offer of $45.00 on \"Paint the fence\".", shown.extras.getString(Notification.EXTRA_TEXT));
		Uri sound = shown.sound;
		// The sound URI ends in a resource id, so it is parsed as an int and resolved by name to
		// check which raw resource plays.
		assertEquals("differenz.nearjobs:raw/notification_sound",
				app.getResources().getResourceName(Integer.parseInt(sound.getLastPathSegment())));
		Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(NearJobNotificationListActivity.class.getName(), opens.getComponent().getClassName());
		// The masked value is non-zero only when the new-task bit is set on the saved intent.
		assertNotEquals(0, opens.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
		// Sending the pending intent records an activity start, which Device.nextStarted then
		// returns.
		shown.contentIntent.send();
		assertEquals(NearJobNotificationListActivity.class.getName(), Device.nextStarted().getComponent().getClassName());
	}
}
