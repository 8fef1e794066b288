/*
 * Holds one bid as three optional strings: digit, value and type. Each constructor sets only the
 * fields it names and leaves the rest null. The two-argument form, for example, leaves the digit
 * null, and each getter returns whatever was set.
 */
package com.belvilix.appscode5;

public class BidPointModel {
    private String bidDigit;
    private String bidType;
    private String bidValue;

    public BidPointModel(String bidDigit) {
        this.bidDigit = bidDigit;
    }

    public BidPointModel(String bidValue, String bidType) {
        this.bidValue = bidValue;
        this.bidType = bidType;
    }

    public BidPointModel(String bidDigit, String bidValue, String bidType) {
        this.bidDigit = bidDigit;
        this.bidValue = bidValue;
        this.bidType = bidType;
    }

    public String getBidType() {
        return this.bidType;
    }

    public String getBidValue() {
        return this.bidValue;
    }

    public String getBidDigit() {
        return this.bidDigit;
    }
}
