/*
 * Wraps a single number string that HNumberAdapter shows and filters.
 */
package com.belvilix.appscode5;

public class HNumberModel {

    private String number;

    public String getNumber() {
        return number;
    }

    public HNumberModel(String number) {
        this.number = number;
    }
}
