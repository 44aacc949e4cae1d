/*
 * Plain holder of one unit: three int fields and four strings, each with a getter and setter and
 * no checks.
 */
package com.lantalio.models;

/**
 * A unit of measure in a UOM group. The group id, uom id and conversion factor are ints because
 * the database binds them as longs.
 */
public class UomModel {

    /**
     * Ints default to 0 when never set, so an unset conversion factor reads as 0, and any quantity
     * multiplied by it is 0.
     */
    private int uomGroupID, uomId, conversionFactor;
    /**
     * Strings stay null until set.
     */
    private String uomGroupCode, uomCode, uomDescription, baseUom;

    public int getUomGroupID() {
        return uomGroupID;
    }

    public void setUomGroupID(int uomGroupID) {
        this.uomGroupID = uomGroupID;
    }

    public String getUomGroupCode() {
        return uomGroupCode;
    }

    public void setUomGroupCode(String uomGroupCode) {
        this.uomGroupCode = uomGroupCode;
    }

    public int getUomId() {
        return uomId;
    }

    public void setUomId(int uomId) {
        this.uomId = uomId;
    }

    public String getUomCode() {
        return uomCode;
    }

    public void setUomCode(String uomCode) {
        this.uomCode = uomCode;
    }

    public String getUomDescription() {
        return uomDescription;
    }

    public void setUomDescription(String uomDescription) {
        this.uomDescription = uomDescription;
    }

    public String getBaseUom() {
        return baseUom;
    }

    public void setBaseUom(String baseUom) {
        this.baseUom = baseUom;
    }

    public int getConversionFactor() {
        return conversionFactor;
    }

    public void setConversionFactor(int conversionFactor) {
        this.conversionFactor = conversionFactor;
    }
}
