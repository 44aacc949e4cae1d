/*
 * Holder with a getter and setter for each of two code strings; the setters store the value as
 * passed, including null.
 */
package com.lantalio.models;

/**
 * The stored retailer's code and its distributor's code; both stay null when no retailer is
 * stored.
 */
public class RetailerModel {

    private String retailerCode, distCode;

    public String getRetailerCode() {
        return retailerCode;
    }

    public void setRetailerCode(String retailerCode) {
        this.retailerCode = retailerCode;
    }

    public String getDistCode() {
        return distCode;
    }

    public void setDistCode(String distCode) {
        this.distCode = distCode;
    }
}
