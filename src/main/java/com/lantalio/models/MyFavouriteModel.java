/*
 * Holder for one product code string, which stays null until setMyfavprodCode is called.
 */
package com.lantalio.models;

/**
 * A favourite downloaded from the server: the product code alone.
 */
public class MyFavouriteModel {

    private String myfavprodCode;

    public String getMyfavprodCode() {
        return myfavprodCode;
    }

    public void setMyfavprodCode(String myfavprodCode) {
        this.myfavprodCode = myfavprodCode;
    }
}
