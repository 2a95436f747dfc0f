package differenz.nearjobs;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.FragmentTabHost;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import differenz.nearjobs.config.GlobalVaribale;
import differenz.nearjobs.server.NearJobsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Invite friends: the menu's "InviteFriends" → InviteByEmailAndSms, its Email and SMS tabs of the phone's contacts. */
@RunWith(RobolectricTestRunner.class)
public class InviteByEmailAndSmsTest {
	private Application app;
	private NearJobsServer server;

	@Before
	public void setUp() throws Exception {
		server = Device.start();
		app = RuntimeEnvironment.getApplication();
		Device.allowPermissions();
		String ann = Given.user("Ann", "ann@example.com", "annpass");
		Given.loggedIn(ann, "Ann", "ann@example.com", "annpass");
		// The lists live for the app's process; this is a new start.
		GlobalVaribale.myContactsForEmail.clear();
		GlobalVaribale.myContactsForSMS.clear();

		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		contact(Email.CONTENT_URI, "Dana", "Dana@Example.com");
		contact(Email.CONTENT_URI, "eve@example.com", "eve@example.com");
		contact(Email.CONTENT_URI, "Carl", "carl@example.com");
		contact(Phone.CONTENT_URI, "Zed", "+1 212-555-0101");
		contact(Phone.CONTENT_URI, "Amy", "(212) 555-0102");
		contact(Phone.CONTENT_URI, "Amy at work", "(212) 555-0102");
		contact(Phone.CONTENT_URI, "Short", "555-01");
	}

	private InviteByEmailAndSms openFromTheMenu() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The menu's invite entry (laid out hidden, as the first commit has it) names the screen.
		home.findViewById(R.id.menulayout11_rl).performClick();
		Intent toInvite = Device.nextStarted();
		assertEquals(InviteByEmailAndSms.class.getName(), toInvite.getComponent().getClassName());
		return Robolectric.buildActivity(InviteByEmailAndSms.class, toInvite).setup().get();
	}

	@Test
	public void theCheckedEmailContactsAreInvited() throws Exception {
		InviteByEmailAndSms invite = openFromTheMenu();
		ListView list = contacts(invite);
		assertEquals("3 matches", text(invite, R.id.matches));
		assertEquals("Carl", rowText(list, 0, R.id.contactName));
		assertEquals("dana@example.com", rowText(list, 1, R.id.contact));

		list.getChildAt(1).findViewById(R.id.chkBox).performClick();
		assertEquals("2 matches", text(invite, R.id.matches));
		invite.findViewById(R.id.btn_invite).performClick();

		assertEquals(HomeActivity.class.getName(), Device.nextStarted().getComponent().getClassName());
		Device.waitUntil("the invitations", () -> server.getSentMail().size() == 3);
		assertEquals("To: carl@example.com | Invitation to NearJobs", server.getSentMail().get(1));
		assertEquals("To: eve@example.com | Invitation to NearJobs", server.getSentMail().get(2));
	}

	@Test
	public void theSmsTabListsEachNumberOnceAndNoneCheckedAsksFirst() {
		InviteByEmailAndSms invite = openFromTheMenu();
		// (Robolectric's TabHost keeps the tabs itself: its indicators take no clicks, the tab is chosen by tag.)
		((FragmentTabHost) invite.findViewById(android.R.id.tabhost)).setCurrentTabByTag("SMS");
		ListView list = contacts(invite);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("2 matches", text(invite, R.id.matches));
		assertEquals("2125550102", rowText(list, 0, R.id.contact).replace(" ", ""));

		invite.findViewById(R.id.unselect).performClick();
		assertEquals("0 matches", text(invite, R.id.matches));
		invite.findViewById(R.id.btn_invite).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("You haven't selected anyone. Are you sure you want to miss the opportunity to win an iWatch?",
				shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertNull(shadowOf(app).getNextStartedActivity());

		invite.findViewById(R.id.unselect).performClick();
		assertEquals("2 matches", text(invite, R.id.matches));
		assertFalse(invite.isFinishing());
	}

	/** The tab's contact list, once its fragment has filled it. */
	private static ListView contacts(InviteByEmailAndSms invite) {
		shadowOf(Looper.getMainLooper()).idle();
		Device.waitUntil("the contacts", () -> {
			ListView list = (ListView) invite.findViewById(R.id.contactsAndEmails);
			return list != null && list.getAdapter() != null && list.getChildCount() > 0;
		});
		return (ListView) invite.findViewById(R.id.contactsAndEmails);
	}

	private static String text(InviteByEmailAndSms invite, int id) {
		return ((TextView) invite.findViewById(id)).getText().toString();
	}

	private static String rowText(ListView list, int row, int id) {
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	private void contact(Uri kind, String name, String value) {
		ContentValues row = new ContentValues();
		row.put(ContactsContract.Contacts.DISPLAY_NAME, name);
		row.put(ContactsContract.Data.DATA1, value);
		app.getContentResolver().insert(kind, row);
	}

	/**
	 * The phone's contacts provider: its phone and email rows as the Contacts app saves them, each with the contact's
	 * display_name, photo_id and contact_id and data1, the number or address (data4, an address's own label, left
	 * empty). Rows come back with the asked-for columns in the order they were added; the selection and sort order are
	 * not evaluated (no SQL engine here runs on every host), and a row without data1, which the app's email selection
	 * leaves out, is never added.
	 */
	public static class Contacts extends ContentProvider {
		private static final String[] COLUMNS = { "_id", "contact_id", "display_name", "photo_id", "data1" };
		private final Map<String, List<ContentValues>> rows = new HashMap<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		/** content://com.android.contacts/data/phones or .../data/emails */
		private List<ContentValues> rows(Uri uri) {
			return rows.computeIfAbsent(uri.getLastPathSegment(), kind -> new ArrayList<>());
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			String[] columns = projection != null ? projection : COLUMNS;
			MatrixCursor cursor = new MatrixCursor(columns);
			for (ContentValues row : rows(uri)) {
				Object[] values = new Object[columns.length];
				for (int i = 0; i < columns.length; i++) {
					values[i] = row.get(columns[i]);
				}
				cursor.addRow(values);
			}
			return cursor;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			List<ContentValues> kind = rows(uri);
			ContentValues row = new ContentValues(values);
			row.put("_id", kind.size() + 1);
			row.put("contact_id", kind.size() + 1);
			kind.add(row);
			return Uri.withAppendedPath(uri, "" + kind.size());
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
