/*
 * FAILURE also stands for any reported status other than the two listed after it.
 */
package com.belvilix.appscode8;

/** A UPI payment's outcome as the UPI app reports it. */
public enum TransactionStatus {
    FAILURE, SUCCESS, SUBMITTED
}
