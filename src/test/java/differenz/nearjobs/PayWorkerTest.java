/*
 * Robolectric tests of paying the worker of a completed job from the poster's My posted jobs
 * screen. setUp runs MyPostedJobsTest's setup for the shared users and service, then posts, awards
 * and completes one job. Each test opens the Completed tab, taps the row's pay control and answers
 * the amount dialog. It then runs PayPal's PaymentActivity through payPal() and reads the job and
 * its payment back from the service. payPal() takes the next started intent, so it must come after
 * the tap; calling confirmNextPaymentForTest(true) before it makes the payment confirmed.
 */
package differenz.nearjobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.paypal.android.sdk.payments.PaymentActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static differenz.nearjobs.MyPostedJobsTest.award;
import static differenz.nearjobs.MyPostedJobsTest.complete;
import static differenz.nearjobs.MyPostedJobsTest.dialogSaying;
import static differenz.nearjobs.MyPostedJobsTest.myJob;
import static differenz.nearjobs.MyPostedJobsTest.offer;
import static differenz.nearjobs.MyPostedJobsTest.pay;
import static differenz.nearjobs.MyPostedJobsTest.popupItem;
import static differenz.nearjobs.MyPostedJobsTest.poster;
import static differenz.nearjobs.MyPostedJobsTest.row;
import static differenz.nearjobs.MyPostedJobsTest.server;
import static differenz.nearjobs.MyPostedJobsTest.tabList;
import static differenz.nearjobs.MyPostedJobsTest.text;
import static differenz.nearjobs.MyPostedJobsTest.worker;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Paying the worker of a done job through PayPal, and the payment's details. */
@RunWith(RobolectricTestRunner.class)
public class PayWorkerTest {

	/**
	 * Id of the one job setUp posts, awards at 35 and completes; the tests find it again through
	 * myJob(job).
	 */
	private String job;
	/**
	 * The My posted jobs screen that openCompleted builds; payPal() hands PayPal's result to it.
	 */
	private MyPostedJobsActivity screen;
	/**
	 * List of the Completed tab.
	 */
	private ListView completed;

	@Before
	public void setUp() throws Exception {
		// Runs first, because the statically imported poster, worker and server come from
		// MyPostedJobsTest's setup.
		new MyPostedJobsTest().setUp();
		job = Given.job(poster, "Clean windows", "1", "Window Cleaning", Device.LATITUDE, Device.LONGITUDE, "40");
		// The offer of 35 is below the job's price of 40, and the confirm dialog quotes 35, so the
		// awarded offer's amount is what gets paid.
		award(job, offer(job, worker, "I can do it", "35"));
		complete(job);
	}

	@Test
	public void aConfirmedPaymentIsRecordedAndTheJobShowsPaid() throws Exception {
		openCompleted();
		View row = row(completed, 0);
		assertEquals("Unpaid: pay now", text(row, R.id.completed));
		row.findViewById(R.id.completed).performClick();
		// The two spaces before the amount are part of the dialog's text and must match. On this
		// dialog the negative button goes on to pay; the positive button opens the amount editor
		// instead, as anEditedAmountIsWhatIsPaid shows.
		dialogSaying("You are about to make a payment of  $35 to Walter Test")
				.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		PaymentActivity.confirmNextPaymentForTest(true);
		payPal();

		// The test treats JobStatus "4" as paid, against the "3" that an unconfirmed payment
		// leaves.
		Device.waitUntil("the job paid", () -> "4".equals(myJob(job).optString("JobStatus")));
		Device.waitUntil("the row paid", () -> "\tCompleted & Paid".equals(text(row(completed, 0), R.id.completed)));
		JSONObject detail = paymentDetail();
		assertEquals("Paid", detail.getString("Status"));
		assertEquals("35.00", detail.getString("Fee"));
		assertEquals("Paula Test", detail.getString("PaidBy"));
		// Checks the payment from the worker's side as well: the first awarded job in the worker's
		// list carries IsPayed "1".
		JSONObject workersJob = Given.call("MyAwardedJobList_Ver1/" + worker + "/0/0", null)
				.getJSONArray("AwardedHouseJobList").getJSONObject(0);
		assertEquals("1", workersJob.getString("IsPayed"));
	}

	@Test
	public void aPaymentPayPalDidNotConfirmLeavesTheJobUnpaidAndSaysSo() throws Exception {
		openCompleted();
		row(completed, 0).findViewById(R.id.completed).performClick();
		dialogSaying("You are about to make a payment of  $35 to Walter Test")
				.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		// No confirmNextPaymentForTest(true) here, so the payment comes back unconfirmed.
		payPal();

		assertEquals("3", myJob(job).getString("JobStatus"));
		assertEquals("Unpaid", paymentDetail().getString("Status"));
		View row = row(completed, 0);
		assertEquals("Unpaid: pay now", text(row, R.id.completed));
		row.findViewById(R.id.leavereview).performClick();
		// An unpaid job also blocks leaving a review; dialogSaying expects this exact text.
		dialogSaying("Please Pay Walter Test for the service to be able to leave a comment.\n"
				+ " Advance your profile as a Job Poster.");
	}

	@Test
	public void anEditedAmountIsWhatIsPaid() throws Exception {
		openCompleted();
		row(completed, 0).findViewById(R.id.completed).performClick();
		dialogSaying("You are about to make a payment of  $35 to Walter Test")
				.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button of the first dialog replaced it with this editor, whose view is the
		// amount field, prefilled with the offer's 35.
		AlertDialog edit = dialogSaying("You are about to make a payment to Walter Test");
		EditText amount = (EditText) shadowOf(edit).getView();
		assertEquals("35", amount.getText().toString());
		amount.setText("42.50");
		edit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		PaymentActivity.confirmNextPaymentForTest(true);
		payPal();

		Device.waitUntil("the job paid", () -> "4".equals(myJob(job).optString("JobStatus")));
		// The service stores the edited 42.50, not the offer's 35.
		assertEquals("42.50", paymentDetail().getString("Fee"));
	}

	@Test
	public void theTappedJobsPriceIsPaidAfterTheListRedraws() throws Exception {
		// A second completed job at 80 means the paid amount shows which row's price was taken.
		String fence = Given.job(poster, "Paint fence", "6", "Fence Painting", Device.LATITUDE, Device.LONGITUDE, "90");
		award(fence, offer(fence, worker, "Ready", "80"));
		complete(fence);
		screen = MyPostedJobsTest.open();
		screen.ChangeFragment3();
		completed = tabList(screen, "Completed", 2);
		// The list's order is not fixed, so the row is picked by its title: tapped is 0 if row 0
		// is the window job, or else 1.
		int tapped = text(row(completed, 0), R.id.title).equals("Clean windows") ? 0 : 1;

		row(completed, tapped).findViewById(R.id.completed).performClick();
		AlertDialog confirm = dialogSaying("You are about to make a payment of  $35 to Walter Test");
		// With tapped 1, this redraws row 0, the fence job, between the tap and the confirm. The
		// Fee of 35.00 then shows that the 80 of the last drawn row was not paid.
		completed.getAdapter().getView(1 - tapped, null, completed); // the list draws the other row again
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		PaymentActivity.confirmNextPaymentForTest(true);
		payPal();

		Device.waitUntil("the job paid", () -> "4".equals(myJob(job).optString("JobStatus")));
		assertEquals("35.00", paymentDetail().getString("Fee"));
	}

	@Test
	public void paymentDetailsShowThePaymentAndEmailTheReceipt() throws Exception {
		// The job is paid with the pay helper rather than through PayPal; this test only covers
		// the details screen.
		pay(job, "35");
		openCompleted();
		row(completed, 0).findViewById(R.id.edit_job_iv).performClick();
		popupItem(screen, "Payment Details").performClick();
		Intent started = Device.nextStarted();
		assertEquals(PaymentDetailsActivity.class.getName(), started.getComponent().getClassName());
		// The details screen is keyed by the awarded job id, not the posted job id.
		assertEquals(myJob(job).getString("AwardedJobId"), started.getStringExtra("houseJobId"));

		PaymentDetailsActivity details = Robolectric.buildActivity(PaymentDetailsActivity.class, started).setup().get();
		View content = details.findViewById(android.R.id.content);
		Device.waitUntil("the payment", () -> "Paid".equals(text(content, R.id.act_status)));
		assertEquals("Clean windows", text(content, R.id.act_title));
		assertEquals("Walter Test", text(content, R.id.act_comp));
		assertEquals("$35.00", text(content, R.id.act_feetoseeker));
		assertEquals("Paula Test", text(content, R.id.act_by));
		assertTrue(text(content, R.id.act_receipt).startsWith("NJ"));

		// The mail count is taken before the tap, so index mails is the first mail the tap sends.
		int mails = server.getSentMail().size();
		content.findViewById(R.id.emailtome).performClick();
		dialogSaying("Email has been sent successfully.");
		assertEquals(mails + 1, server.getSentMail().size());
		// Receipt numbers start with NJ, as on the details screen.
		assertTrue(server.getSentMail().get(mails).startsWith("To: paula@example.com | Receipt NJ"));
	}

	private void openCompleted() {
		screen = MyPostedJobsTest.open();
		screen.ChangeFragment3();
		// The last argument is the row count the tab should hold: 1 here, 2 where a second job was
		// completed.
		completed = tabList(screen, "Completed", 1);
	}

	/** PayPal's screen as the app starts it, its answer handed back to My posted jobs. */
	private void payPal() {
		// PaymentActivity is built from the very intent the screen started, so it sees the amount
		// and settings the app put in.
		Intent started = Device.nextStarted();
		assertEquals(PaymentActivity.class.getName(), started.getComponent().getClassName());
		Activity payPal = Robolectric.buildActivity(PaymentActivity.class, started).setup().get();
		// Delivers PaymentActivity's result code and intent to the screen as the answer to the
		// intent it started.
		shadowOf(screen).receiveResult(started, shadowOf(payPal).getResultCode(), shadowOf(payPal).getResultIntent());
	}

	/**
	 * Reads the service's payment record for the awarded job; its Status is "Paid" or "Unpaid".
	 */
	private JSONObject paymentDetail() throws Exception {
		return Given.call("GetAwardedJobPaymentDetail/" + myJob(job).getString("AwardedJobId"), null)
				.getJSONObject("PaymentDetail");
	}
}
