/*
 * The callback pair through which PaymentActivity2 reports each payment's end, either with details
 * or without them.
 */
package com.belvilix.appscode8;

/** Told the UPI app's answer to an UpiPayment2, or that none came. */
public interface PaymentStatusListener {
    void onTransactionCompleted(TransactionDetails transactionDetails);

    void onTransactionCancelled();
}
