/*
 * Mutable holder of one record's text fields; each getter returns exactly what its setter last
 * stored, with no validation, conversion or default, so it returns null until that setter has run.
 */
package com.lantalio.models;

public class KYCModel {

    /**
     * Every field is a String, including the three flag fields and the image and cheque entries,
     * so callers must agree on the text format of each value and compare them as strings.
     */
    private String distrCode, rtrCode, contactPerson, bankName1, acName1, acNumber1, iFSCcode1, cancelledcheque1, contactpersonImg, consoleFlag, isSynced, mobileFlag;

    public String getDistrCode() {
        return distrCode;
    }

    public void setDistrCode(String distrCode) {
        this.distrCode = distrCode;
    }

    public String getRtrCode() {
        return rtrCode;
    }

    public void setRtrCode(String rtrCode) {
        this.rtrCode = rtrCode;
    }

    public String getContactPerson() {
        return contactPerson;
    }

    public void setContactPerson(String contactPerson) {
        this.contactPerson = contactPerson;
    }

    public String getBankName1() {
        return bankName1;
    }

    public void setBankName1(String bankName1) {
        this.bankName1 = bankName1;
    }

    public String getAcName1() {
        return acName1;
    }

    public void setAcName1(String acName1) {
        this.acName1 = acName1;
    }

    public String getAcNumber1() {
        return acNumber1;
    }

    public void setAcNumber1(String acNumber1) {
        this.acNumber1 = acNumber1;
    }

    /**
     * This accessor pair keeps the field's lowercase leading i after get and set, so any code that
     * finds the property by accessor name must use getiFSCcode1 and setiFSCcode1 exactly.
     */
    public String getiFSCcode1() {
        return iFSCcode1;
    }

    public void setiFSCcode1(String iFSCcode1) {
        this.iFSCcode1 = iFSCcode1;
    }

    public String getCancelledcheque1() {
        return cancelledcheque1;
    }

    public void setCancelledcheque1(String cancelledcheque1) {
        this.cancelledcheque1 = cancelledcheque1;
    }

    public String getContactpersonImg() {
        return contactpersonImg;
    }

    public void setContactpersonImg(String contactpersonImg) {
        this.contactpersonImg = contactpersonImg;
    }

    public String getConsoleFlag() {
        return consoleFlag;
    }

    public void setConsoleFlag(String consoleFlag) {
        this.consoleFlag = consoleFlag;
    }

    public String getIsSynced() {
        return isSynced;
    }

    /**
     * isSynced is a String, not a boolean, so its getter may return null or any text; the class
     * gives it no default and no fixed set of allowed values.
     */
    public void setIsSynced(String isSynced) {
        this.isSynced = isSynced;
    }

    public String getMobileFlag() {
        return mobileFlag;
    }

    public void setMobileFlag(String mobileFlag) {
        this.mobileFlag = mobileFlag;
    }
}
