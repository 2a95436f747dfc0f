/*
 * Robolectric tests of the PayPal payout page in My account. setUp logs a user in, opens MyAccount
 * and takes the payment page's view. type() fills its fields, and save() taps its button and
 * returns the message that comes up. The saved user is then read back from the service.
 */
package differenz.nearjobs;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static differenz.nearjobs.MyAccountTest.PAYMENT;
import static org.junit.Assert.assertEquals;

/** My account's PayPal payout details. */
@RunWith(RobolectricTestRunner.class)
public class PaymentFragmentTest {

	private String userId;
	/**
	 * Root view of the payment page; type and save look up their fields and button inside it.
	 */
	private View payment;

	@Before
	public void setUp() throws Exception {
		Device.start();
		userId = MyAccountTest.loggedInUser();
		MyAccount account = MyAccountTest.open(new Intent(RuntimeEnvironment.getApplication(), MyAccount.class));
		payment = MyAccountTest.shown(account, PAYMENT);
	}

	@Test
	public void payPalDetailsAreSaved() throws Exception {
		type(R.id.firstname_et, "Ann");
		type(R.id.lastname_et, "Payee");
		type(R.id.emailid_et, "ann.pay@example.com");

		// save() returns the message shown after the tap, so a failed check shows as a different
		// string here.
		assertEquals("Information was updated successfully", save());
		JSONObject user = MyAccountTest.user(userId);
		assertEquals("Ann", user.getString("PaypalFirstName"));
		assertEquals("Payee", user.getString("PaypalLastName"));
		assertEquals("ann.pay@example.com", user.getString("PaypalEmailId"));
	}

	/**
	 * The first name, last name and email are checked in that order, and each failure stops the
	 * save before the later checks.
	 */
	@Test
	public void eachPayPalFieldIsRequired() throws Exception {
		type(R.id.emailid_et, "ann.pay@example.com");
		assertEquals("Please enter your first name.", save());
		type(R.id.firstname_et, "Ann");
		assertEquals("Please enter your last name.", save());
		type(R.id.lastname_et, "Payee");
		// Two spaces count as no email, so the value is trimmed before the check.
		type(R.id.emailid_et, "  ");
		assertEquals("Please enter your PayPal email.", save());

		// None of the failed saves stored anything: the first name is still the empty string the
		// new user started with.
		assertEquals("", MyAccountTest.user(userId).getString("PaypalFirstName"));
	}

	private void type(int id, String text) {
		((EditText) payment.findViewById(id)).setText(text);
	}

	private String save() {
		// Returns the text of whatever message the save shows, success or error.
		return MyAccountTest.message(MyAccountTest.save(payment.findViewById(R.id.payment_btn)));
	}
}
