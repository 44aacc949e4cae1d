/*
 * Mutable pairing of a division name with a parent pair and a child pair of codes; each value is
 * set and read on its own, without checks.
 */
package com.lantalio.models;

public class RetailerDivisionModel {

    /**
     * Nothing links the parent codes to the child codes, so one record may hold the same codes in
     * both pairs or leave any of them null.
     */
    private String divisionName, parentDistCode, parentRtrCode, childDistCode, childRtrCode;

    public String getParentDistCode() {
        return parentDistCode;
    }

    public void setParentDistCode(String parentDistCode) {
        this.parentDistCode = parentDistCode;
    }

    public String getParentRtrCode() {
        return parentRtrCode;
    }

    public void setParentRtrCode(String parentRtrCode) {
        this.parentRtrCode = parentRtrCode;
    }

    public String getChildDistCode() {
        return childDistCode;
    }

    public void setChildDistCode(String childDistCode) {
        this.childDistCode = childDistCode;
    }

    public String getChildRtrCode() {
        return childRtrCode;
    }

    public void setChildRtrCode(String childRtrCode) {
        this.childRtrCode = childRtrCode;
    }

    public String getDivisionName() {
        return divisionName;
    }

    public void setDivisionName(String divisionName) {
        this.divisionName = divisionName;
    }
}
