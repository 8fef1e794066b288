package com.belvilix.appscode8;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * A UPI app's answer to a payment, read from its "response" text (key=value pairs joined by '&'); a Status other
 * than SUCCESS or SUBMITTED, or none, is a FAILURE.
 */
public class TransactionDetails {
    private final String transactionId;
    private final String responseCode;
    private final String approvalRefNo;
    private final TransactionStatus transactionStatus;
    private final String transactionRefId;

    TransactionDetails(String response) {
        Map<String, String> values = new HashMap<>();
        for (String pair : response.split("&")) {
            String[] keyValue = pair.split("=", 2);
            values.put(keyValue[0].trim().toLowerCase(), keyValue.length > 1 ? Uri.decode(keyValue[1]) : "");
        }
        transactionId = values.get("txnid");
        responseCode = values.get("responsecode");
        approvalRefNo = values.get("approvalrefno");
        String status = String.valueOf(values.get("status")).toUpperCase();
        transactionStatus = status.equals("SUCCESS") || status.equals("SUBMITTED")
                ? TransactionStatus.valueOf(status) : TransactionStatus.FAILURE;
        transactionRefId = values.get("txnref");
    }

    public TransactionStatus getTransactionStatus() {
        return transactionStatus;
    }

    @Override
    public String toString() {
        return "TransactionDetails{transactionId='" + transactionId + "', responseCode='" + responseCode
                + "', approvalRefNo='" + approvalRefNo + "', transactionStatus=" + transactionStatus
                + ", transactionRefId='" + transactionRefId + "'}";
    }
}
