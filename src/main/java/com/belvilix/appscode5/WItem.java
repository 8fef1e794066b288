/*
 * Holds one wallet history record as received from the server, with every value kept as a String,
 * including amount and date. WHistory fills it through the setters from each JSON array element
 * and passes the list to WItemAdapter for display. The fields are public, and most of them also
 * have getters.
 */
package com.belvilix.appscode5;

import java.io.Serializable;

public class WItem implements Serializable {

    public String wtId;
    public String wtTransId;
    public String wtType;
    public String wtTitle;
    public String wtSubject;
    public String wtDesc;
    /**
     * Holds the record's t_type; the history requests filter on dr or cr.
     */
    public String wtTType;
    /**
     * Kept exactly as sent and never parsed here.
     */
    public String wtAmt;
    public String wtDate;
    public String wtStatus;
    /**
     * Stays null unless the server includes req_receipt.
     */
    public String wtReceipt;

    public void setWtId(String wtId) {
        this.wtId = wtId;
    }

    public String getWtTransId() {
        return wtTransId;
    }

    public void setWtTransId(String wtTransId) {
        this.wtTransId = wtTransId;
    }

    public void setWtType(String wtType) {
        this.wtType = wtType;
    }

    public String getWtTitle() {
        return wtTitle;
    }

    public void setWtTitle(String wtTitle) {
        this.wtTitle = wtTitle;
    }

    public String getWtSubject() {
        return wtSubject;
    }

    public void setWtSubject(String wtSubject) {
        this.wtSubject = wtSubject;
    }

    public String getWtDesc() {
        return wtDesc;
    }

    public void setWtDesc(String wtDesc) {
        this.wtDesc = wtDesc;
    }

    public String getWtTType() {
        return wtTType;
    }

    public void setWtTType(String wtTType) {
        this.wtTType = wtTType;
    }

    public String getWtAmt() {
        return wtAmt;
    }

    public void setWtAmt(String wtAmt) {
        this.wtAmt = wtAmt;
    }

    public String getWtDate() {
        return wtDate;
    }

    public void setWtDate(String wtDate) {
        this.wtDate = wtDate;
    }

    public String getWtStatus() {
        return wtStatus;
    }

    public void setWtStatus(String wtStatus) {
        this.wtStatus = wtStatus;
    }

    public String getWtReceipt() {
        return wtReceipt;
    }

    public void setWtReceipt(String wtReceipt) {
        this.wtReceipt = wtReceipt;
    }
}
