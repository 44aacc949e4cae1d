/*
 * Mutable holder of summary text values for one ledger: a name and codes, a date range, start and
 * current balances, and debit and credit totals.
 */
package com.lantalio.models;

public class RetailerLedgerHeaderModel {

    /**
     * Balances and totals are stored as given: nothing here computes lcurBal from lstartBal,
     * ltotDebit and ltotCredit, or any total from a list of entries, so each must be set to an
     * already worked-out value.
     */
    private String lrtrName, lrtrCode, lstartBal, ltotDebit, ldistCode, ltotCredit, lcurBal, ltoDate, lfromDate;

    /**
     * lfromDate and ltoDate are plain text, and nothing checks that the start date comes before
     * the end date.
     */
    public String getLfromDate() {
        return lfromDate;
    }

    public void setLfromDate(String lfromDate) {
        this.lfromDate = lfromDate;
    }

    public String getLtoDate() {
        return ltoDate;
    }

    public void setLtoDate(String ltoDate) {
        this.ltoDate = ltoDate;
    }

    public String getLstartBal() {
        return lstartBal;
    }

    public void setLstartBal(String lstartBal) {
        this.lstartBal = lstartBal;
    }

    public String getLcurBal() {
        return lcurBal;
    }

    public void setLcurBal(String lcurBal) {
        this.lcurBal = lcurBal;
    }

    public String getLtotDebit() {
        return ltotDebit;
    }

    public void setLtotDebit(String ltotDebit) {
        this.ltotDebit = ltotDebit;
    }

    public String getLtotCredit() {
        return ltotCredit;
    }

    public void setLtotCredit(String ltotCredit) {
        this.ltotCredit = ltotCredit;
    }

    public String getLrtrCode() {
        return lrtrCode;
    }

    public void setLrtrCode(String lrtrCode) {
        this.lrtrCode = lrtrCode;
    }

    public String getLdistCode() {
        return ldistCode;
    }

    public void setLdistCode(String ldistCode) {
        this.ldistCode = ldistCode;
    }

    public String getLrtrName() {
        return lrtrName;
    }

    public void setLrtrName(String lrtrName) {
        this.lrtrName = lrtrName;
    }
}
