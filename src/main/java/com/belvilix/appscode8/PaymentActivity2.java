/*
 * Runs the direct-to-app payment round trip: it builds a view intent from the payment Uri, limits
 * it to the package taken from the extras, waits for that app's result and reports it through the
 * static listener before closing itself.
 */
package com.belvilix.appscode8;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Sends the upi://pay request of UpiPayment2 to the chosen app's package and tells the listener the app's
 * answer: its "response" extra as completed; no answer, or the app not able to take it, as cancelled.
 */
public class PaymentActivity2 extends Activity {
    static final String PAYMENT = "payment";
    static final String APP_PACKAGE = "app_package";
    private static final int PAYMENT_REQUEST = 4401;
    /**
     * Static so that UpiPayment2 can set it before this activity exists; all payments share the
     * last listener set.
     */
    static PaymentStatusListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity has already sent its request, so it only waits for the result and
        // does not open the app a second time.
        if (savedInstanceState != null) {
            return;
        }
        Intent payIntent = new Intent(Intent.ACTION_VIEW, (Uri) getIntent().getParcelableExtra(PAYMENT))
                .setPackage(getIntent().getStringExtra(APP_PACKAGE));
        if (payIntent.resolveActivity(getPackageManager()) == null) {
            paymentAnswered(null);
        } else {
            startActivityForResult(payIntent, PAYMENT_REQUEST);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PAYMENT_REQUEST) {
            // The result code is not read; only the presence of the response extra decides between
            // completed and cancelled.
            paymentAnswered(data == null ? null : data.getStringExtra("response"));
        }
    }

    private void paymentAnswered(String response) {
        if (listener != null) {
            if (response == null) {
                listener.onTransactionCancelled();
            } else {
                listener.onTransactionCompleted(new TransactionDetails(response));
            }
        }
        finish();
    }
}
