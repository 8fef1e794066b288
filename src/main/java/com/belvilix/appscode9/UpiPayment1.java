package com.belvilix.appscode9;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * A UPI payment the user pays with any UPI app they pick. startPayment() opens PaymentActivity1, which hands a
 * upi://pay request to that app and passes the app's answer to the listener kept in Singleton1.
 */
public class UpiPayment1 {
    private final Activity activity;
    private final Uri payment;

    private UpiPayment1(Activity activity, Uri payment) {
        this.activity = activity;
        this.payment = payment;
    }

    public void setPaymentStatusListener(PaymentStatus1 listener) {
        Singleton1.getInstance().setListener(listener);
    }

    public void startPayment() {
        // This returns as soon as the activity starts; the result arrives later through the
        // listener.
        activity.startActivity(new Intent(activity, PaymentActivity1.class).putExtra(PaymentActivity1.PAYMENT, payment));
    }

    public static class Builder {
        private Activity activity;
        private String payeeVpa, payeeName, transactionId, transactionRefId, description, amount;

        /**
         * The activity is set here rather than in a constructor, so build() passes null if with()
         * was never called.
         */
        public Builder with(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setPayeeVpa(String payeeVpa) {
            this.payeeVpa = payeeVpa;
            return this;
        }

        public Builder setPayeeName(String payeeName) {
            this.payeeName = payeeName;
            return this;
        }

        public Builder setTransactionId(String transactionId) {
            this.transactionId = transactionId;
            return this;
        }

        public Builder setTransactionRefId(String transactionRefId) {
            this.transactionRefId = transactionRefId;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setAmount(String amount) {
            this.amount = amount;
            return this;
        }

        public UpiPayment1 build() {
            return new UpiPayment1(activity, payUri(payeeVpa, payeeName, transactionId, transactionRefId, description, amount).build());
        }
    }

    /** The upi://pay link of a payment in rupees, as UPI apps read it. */
    public static Uri.Builder payUri(String payeeVpa, String payeeName, String transactionId, String transactionRefId,
                                     String description, String amount) {
        // Parameters are added in this fixed order, and appendQueryParameter percent-encodes each
        // value. cu is always INR, so amount is read as rupees.
        return new Uri.Builder().scheme("upi").authority("pay")
                .appendQueryParameter("pa", payeeVpa)
                .appendQueryParameter("pn", payeeName)
                .appendQueryParameter("tid", transactionId)
                .appendQueryParameter("tr", transactionRefId)
                .appendQueryParameter("tn", description)
                .appendQueryParameter("am", amount)
                .appendQueryParameter("cu", "INR");
    }
}
