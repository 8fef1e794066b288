/*
 * Splits a UPI app's response text into five fields once, when the object is built, and keeps them
 * read-only.
 */
package com.belvilix.appscode9;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/** A UPI app's answer to a payment, read from its "response" text (key=value pairs joined by '&'). */
public class TransactionDetails1 {
    private final String transactionId;
    private final String responseCode;
    private final String approvalRefNo;
    private final String status;
    private final String transactionRefId;

    protected TransactionDetails1(String response) {
        Map<String, String> values = new HashMap<>();
        for (String pair : response.split("&")) {
            // Keys are trimmed and lower-cased and values URL-decoded, so
            // "txnId=T1&Status=SUCCESS&txnRef=R%201" gives "T1", "SUCCESS" and "R 1". A pair
            // without '=' gets "", a repeated key keeps its last value, and only the first '='
            // splits a pair.
            String[] keyValue = pair.split("=", 2);
            values.put(keyValue[0].trim().toLowerCase(), keyValue.length > 1 ? Uri.decode(keyValue[1]) : "");
        }
        transactionId = values.get("txnid");
        responseCode = values.get("responsecode");
        approvalRefNo = values.get("approvalrefno");
        // Only status falls back to "", so callers can compare it without a null check; the other
        // fields stay null when their key is absent.
        status = values.containsKey("status") ? values.get("status") : "";
        transactionRefId = values.get("txnref");
    }

    public String getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "TransactionDetails{transactionId='" + transactionId + "', responseCode='" + responseCode
                + "', approvalRefNo='" + approvalRefNo + "', status='" + status
                + "', transactionRefId='" + transactionRefId + "'}";
    }
}
