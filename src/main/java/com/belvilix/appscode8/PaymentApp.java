/*
 * Ties three UPI apps to the package names that PaymentActivity2 limits the payment intent to.
 */
package com.belvilix.appscode8;

/** The UPI apps a payment can be handed to directly, by their package names. */
public enum PaymentApp {
    GOOGLE_PAY("com.google.android.apps.nbu.paisa.user"),
    PHONE_PE("com.phonepe.app"),
    PAYTM("net.one97.paytm");

    final String packageName;

    PaymentApp(String packageName) {
        this.packageName = packageName;
    }
}
