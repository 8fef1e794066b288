/*
 * Callback set for a transaction's outcomes: completed with details, success, submitted, failed or
 * cancelled.
 */
package com.belvilix.appscode9;

public interface PaymentStatus1 {
    void onTransactionCompleted(TransactionDetails1 transactionDetails1);
    void onTransactionSuccess();
    void onTransactionSubmitted();
    void onTransactionFailed();
    void onTransactionCancelled();
}
