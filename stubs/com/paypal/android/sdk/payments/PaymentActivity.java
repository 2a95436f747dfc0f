// Plain stand-in for the PayPal SDK's PaymentActivity (com.paypal.android.sdk.payments). Billing is not
// rebuilt: the payment is left unpaid, and the activity finishes at once with RESULT_CANCELED. Only a test's
// own call to confirmNextPaymentForTest(true) makes the next payment finish RESULT_OK with a
// PaymentConfirmation (state "approved") in EXTRA_RESULT_CONFIRMATION.
package com.paypal.android.sdk.payments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public class PaymentActivity extends Activity {

    public static final String EXTRA_PAYMENT = "com.paypal.android.sdk.payment";
    public static final String EXTRA_RESULT_CONFIRMATION = "com.paypal.android.sdk.paymentConfirmation";

    private static boolean sConfirmNextPayment;

    /** For tests only: whether the next payment is confirmed instead of left unpaid. */
    public static synchronized void confirmNextPaymentForTest(boolean confirm) {
        sConfirmNextPayment = confirm;
    }

    private static synchronized boolean takeConfirmNextPayment() {
        boolean confirm = sConfirmNextPayment;
        sConfirmNextPayment = false;
        return confirm;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayPalPayment payment = getIntent().getParcelableExtra(EXTRA_PAYMENT);
        PayPalConfiguration config = getIntent().getParcelableExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION);
        if (payment != null && takeConfirmNextPayment()) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            String id = "PAY-" + UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.US);
            PaymentConfirmation confirmation = new PaymentConfirmation(
                    config != null ? config.getEnvironment() : null, payment, id, "approved",
                    format.format(new Date()));
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT_CONFIRMATION, confirmation));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
