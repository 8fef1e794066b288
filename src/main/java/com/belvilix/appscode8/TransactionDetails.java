/*
 * Narrows TransactionDetails1's raw status text to a TransactionStatus, matching without regard to
 * case.
 */
package com.belvilix.appscode8;

import com.belvilix.appscode9.TransactionDetails1;

/**
 * A UPI app's answer to a payment (read as TransactionDetails1 reads it); a Status other than SUCCESS or
 * SUBMITTED, or none, is a FAILURE.
 */
public class TransactionDetails extends TransactionDetails1 {

    TransactionDetails(String response) {
        super(response);
    }

    public TransactionStatus getTransactionStatus() {
        // The status is never null; an empty or unknown value such as "pending" gives FAILURE,
        // while "submitted" maps to SUBMITTED.
        String status = getStatus().toUpperCase();
        return status.equals("SUCCESS") || status.equals("SUBMITTED") ? TransactionStatus.valueOf(status) : TransactionStatus.FAILURE;
    }
}
