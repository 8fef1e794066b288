package com.belvilix.appscode8;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.belvilix.appscode9.UpiPayment1;

/**
 * A UPI payment handed straight to one app (PaymentApp). startPayment() opens PaymentActivity2, which sends the
 * upi://pay request to that app and passes the app's answer to the listener.
 */
public class UpiPayment2 {
    private final Activity activity;
    private final PaymentApp paymentApp;
    private final Uri payment;

    private UpiPayment2(Activity activity, PaymentApp paymentApp, Uri payment) {
        this.activity = activity;
        this.paymentApp = paymentApp;
        this.payment = payment;
    }

    public void setPaymentStatusListener(PaymentStatusListener listener) {
        // This field is shared by all instances, so setting it on one payment replaces the
        // listener of any other.
        PaymentActivity2.listener = listener;
    }

    public void startPayment() {
        // This only starts the activity; the answer comes later through the listener, not from
        // this call.
        activity.startActivity(new Intent(activity, PaymentActivity2.class)
                .putExtra(PaymentActivity2.PAYMENT, payment)
                .putExtra(PaymentActivity2.APP_PACKAGE, paymentApp.packageName));
    }

    /**
     * Fields that are never set stay null and go to UpiPayment1.payUri exactly as they are.
     */
    public static class Builder {
        private final Activity activity;
        private PaymentApp paymentApp;
        private String payeeVpa, payeeName, transactionId, transactionRefId, payeeMerchantCode, description, amount;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder with(PaymentApp paymentApp) {
            this.paymentApp = paymentApp;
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

        public Builder setPayeeMerchantCode(String payeeMerchantCode) {
            this.payeeMerchantCode = payeeMerchantCode;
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

        public UpiPayment2 build() {
            Uri.Builder payment = UpiPayment1.payUri(payeeVpa, payeeName, transactionId, transactionRefId, description, amount);
            // The mc parameter is added only for a non-empty code, so both null and "" leave it
            // out.
            if (payeeMerchantCode != null && !payeeMerchantCode.isEmpty()) {
                payment.appendQueryParameter("mc", payeeMerchantCode);
            }
            return new UpiPayment2(activity, paymentApp, payment.build());
        }
    }
}
