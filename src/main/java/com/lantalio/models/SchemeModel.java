/*
 * Holder of three strings with a getter and setter each; nothing ties the product code to the
 * scheme code, so the caller must keep them matched.
 */
package com.lantalio.models;

/**
 * A scheme that applies to a product: the product code, the scheme code and its description.
 */
public class SchemeModel {

    private String productCode, schemeCode, description;

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getSchemeCode() {
        return schemeCode;
    }

    public void setSchemeCode(String schemeCode) {
        this.schemeCode = schemeCode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
