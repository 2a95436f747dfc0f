/*
 * Robolectric tests of WorkersActivity's list of nearby workers, opened with no extras as the menu
 * does. setUp logs a user in, and worker() adds users whose certification and position are stored
 * through the InsertUserInfo_Phase2 call. The helpers unwrap the adapter so counts cover worker
 * rows only, and build a row's view from it. The tests cover distance order, filtering by category
 * from the right-hand menu, the detail dialog leading to the portfolio screen, paging, and an
 * empty category.
 */
package differenz.nearjobs;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;

/** Workers near the device, opened from the menu. */
@RunWith(RobolectricTestRunner.class)
public class WorkersActivityTest {

	@Before
	public void setUp() throws Exception {
		Device.start();
		String me = Given.user("anna", "anna@example.com", "secret1");
		Given.loggedIn(me, "anna", "anna@example.com", "secret1");
	}

	/** A worker living at the point, with specialities and a bio as the profile screens store them. */
	private static String worker(String name, double latitude, String certification) throws Exception {
		String id = Given.user(name, name + "@example.com", "secret");
		// Longitude is always the device's, so a worker's distance depends on the latitude offset
		// alone.
		Given.call("InsertUserInfo_Phase2", new JSONObject().put("User", new JSONObject().put("UserID", id)
				.put("Certification", certification).put("Bio", "i fix things").put("IsJobPoster", "0")
				.put("Latitude", String.valueOf(latitude)).put("Longitude", String.valueOf(Device.LONGITUDE))));
		return id;
	}

	/** The screen as the menu opens it: changeactivity(act, "WorkersActivity"), no extras. */
	private static WorkersActivity open() {
		return Robolectric.buildActivity(WorkersActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), WorkersActivity.class)).setup().get();
	}

	private static ListView list(WorkersActivity screen) {
		return (ListView) screen.findViewById(R.id.workerlist);
	}

	/** The workers' rows (without the loading footer the list adds while the next page loads). */
	private static ListAdapter rows(WorkersActivity screen) {
		ListAdapter adapter = list(screen).getAdapter();
		// While a page loads, the list wraps its adapter in a HeaderViewListAdapter to add a
		// footer; unwrapping keeps that footer out of the counts.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	private static View row(WorkersActivity screen, int position) {
		// A null convertView makes the adapter build a fresh row on each call.
		return rows(screen).getView(position, null, list(screen));
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void workersNearestFirstBySpecialityAndTheDialogLeadsToThePortfolio() throws Exception {
		worker("carl", Device.LATITUDE + 0.1, "Painting");
		// 0.01° of latitude is about 1.1 km and 0.1° about 11 km, so this worker comes first and
		// shows "1.1 km".
		String dora = worker("dora", Device.LATITUDE + 0.01, "Plumbing,Cleaning");
		WorkersActivity screen = open();
		Device.waitUntil("the workers", () -> list(screen).getAdapter() != null);

		assertEquals(2, rows(screen).getCount());
		View first = row(screen, 0);
		assertEquals("Dora", text(first, R.id.name));
		assertEquals("1.1 km", text(first, R.id.km));
		assertEquals("Plumbing,Cleaning", text(first, R.id.speciality));
		assertEquals("Carl", text(row(screen, 1), R.id.name));

		screen.findViewById(R.id.menu2).performClick();
		ListView categories = (ListView) screen.findViewById(R.id.workerlist_right_menu);
		categories.performItemClick(null, 5, 5); // Painting
		Device.waitUntil("the painters", () -> rows(screen).getCount() == 1);
		assertEquals("Carl", text(row(screen, 0), R.id.name));

		categories.performItemClick(null, 1, 1); // Plumbing
		Device.waitUntil("the plumbers", () -> rows(screen).getCount() == 1
				&& text(row(screen, 0), R.id.name).equals("Dora"));
		row(screen, 0).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("About Dora", ((TextView) dialog.findViewById(R.id.abt)).getText().toString());
		// The dialog lists specialities separated by ", ", while the row shows the stored comma
		// list unchanged.
		assertEquals("Plumbing, Cleaning", ((TextView) dialog.findViewById(R.id.actspc)).getText().toString());
		// This button starts the portfolio screen for the shown worker, passing that worker's id
		// as "userId".
		dialog.findViewById(R.id.cls).performClick();
		Intent portfolio = Device.nextStarted();
		assertEquals(TaskerPortfolioActivity.class.getName(), portfolio.getComponent().getClassName());
		assertEquals(dora, portfolio.getStringExtra("userId"));
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPageOnce() throws Exception {
		// 21 workers spaced 0.001° apart make one more than the first page of 20, so the farthest,
		// w20, is left for the second page.
		for (int i = 0; i < 21; i++) {
			worker("w" + i, Device.LATITUDE + i * 0.001, "Moving");
		}
		WorkersActivity screen = open();
		Device.waitUntil("the first page", () -> list(screen).getAdapter() != null);
		assertEquals(20, rows(screen).getCount());

		// Selecting the last loaded row, position 19, is the scroll to the end that asks for the
		// next page.
		list(screen).setSelection(19);
		// The footer must also be gone, so the load has finished; exactly 21 rows then shows the
		// page was added only once.
		Device.waitUntil("the second page", () -> rows(screen).getCount() > 20 && list(screen).getFooterViewsCount() == 0);
		assertEquals(21, rows(screen).getCount());
		assertEquals("W20", text(row(screen, 20), R.id.name));
	}

	@Test
	public void aCategoryWithoutWorkersSaysSo() throws Exception {
		worker("carl", Device.LATITUDE, "Painting");
		WorkersActivity screen = open();
		Device.waitUntil("the workers", () -> list(screen).getAdapter() != null);
		((ListView) screen.findViewById(R.id.workerlist_right_menu)).performItemClick(null, 9, 9); // Pet Care
		// Only a painter exists, so this category has no workers and the screen reports that.
		Device.waitUntil("the answer", () -> "No workers for category".equals(ReportOffensiveTest.message()));
	}
}
