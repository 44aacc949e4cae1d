/*
 * Mutable holder of one ledger entry's amounts, date, type and two codes, all Strings stored and
 * returned unchanged.
 */
package com.lantalio.models;

public class RetailerLedgerDataModel {

    /**
     * dtCrDbAmount and dtamount have no rule between them, and dttransType is free text;
     * dttransDate is also text, so sorting entries by it as a string is chronological only if
     * every date uses one fixed-width, year-first format.
     */
    private String dtCrDbAmount, dtamount, dttransDate, dttransType, dtdistCode, dtrtrCode;

    public String getDtCrDbAmount() {
        return dtCrDbAmount;
    }

    public void setDtCrDbAmount(String dtCrDbAmount) {
        this.dtCrDbAmount = dtCrDbAmount;
    }

    public String getDtdistCode() {
        return dtdistCode;
    }

    public void setDtdistCode(String dtdistCode) {
        this.dtdistCode = dtdistCode;
    }

    public String getDtrtrCode() {
        return dtrtrCode;
    }

    public void setDtrtrCode(String dtrtrCode) {
        this.dtrtrCode = dtrtrCode;
    }

    public String getDtamount() {
        return dtamount;
    }

    public void setDtamount(String dtamount) {
        this.dtamount = dtamount;
    }

    public String getDttransDate() {
        return dttransDate;
    }

    public void setDttransDate(String dttransDate) {
        this.dttransDate = dttransDate;
    }

    public String getDttransType() {
        return dttransType;
    }

    public void setDttransType(String dttransType) {
        this.dttransType = dttransType;
    }
}
