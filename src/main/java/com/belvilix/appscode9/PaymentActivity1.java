/*
 * Runs the any-app payment round trip: it wraps the payment Uri in a chooser, waits for the picked
 * app's result, reads the response text into a TransactionDetails1 and reports it through the
 * listener held by Singleton1 before closing itself.
 */
package com.belvilix.appscode9;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Hands the upi://pay request of UpiPayment1 to the UPI app the user picks and tells Singleton1's listener the
 * app's answer: its "response" extra (txnId=..&responseCode=..&Status=..&txnRef=..&ApprovalRefNo=..) as
 * completed and then success, submitted or failed; no answer, or no UPI app at all, as cancelled.
 */
public class PaymentActivity1 extends Activity {
    static final String PAYMENT = "payment";
    private static final int PAYMENT_REQUEST = 4400;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity has already opened the chooser, so it only waits for the result.
        if (savedInstanceState != null) {
            return;
        }
        Intent payIntent = new Intent(Intent.ACTION_VIEW, (Uri) getIntent().getParcelableExtra(PAYMENT));
        // When no app can view the Uri, the payment is reported as cancelled at once and no
        // chooser is shown.
        if (payIntent.resolveActivity(getPackageManager()) == null) {
            paymentAnswered(null);
        } else {
            startActivityForResult(Intent.createChooser(payIntent, "Pay with"), PAYMENT_REQUEST);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PAYMENT_REQUEST) {
            paymentAnswered(data == null ? null : data.getStringExtra("response"));
        }
    }

    private void paymentAnswered(String response) {
        Singleton1 singleton = Singleton1.getInstance();
        if (singleton.isListenerRegistered()) {
            PaymentStatus1 listener = singleton.getListener();
            // A completed answer always gets two calls: onTransactionCompleted first, then exactly
            // one of success, submitted or failed. The status is compared without regard to case,
            // and an empty status counts as failed.
            if (response == null) {
                listener.onTransactionCancelled();
            } else {
                TransactionDetails1 details = new TransactionDetails1(response);
                listener.onTransactionCompleted(details);
                if (details.getStatus().equalsIgnoreCase("SUCCESS")) {
                    listener.onTransactionSuccess();
                } else if (details.getStatus().equalsIgnoreCase("SUBMITTED")) {
                    listener.onTransactionSubmitted();
                } else {
                    listener.onTransactionFailed();
                }
            }
        }
        finish();
    }
}
