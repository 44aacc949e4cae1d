/*
 * Mutable holder of order-related text values, each returned by its getter exactly as its setter
 * stored it, with no parsing or checks. Nothing here derives orderprototprice from price,
 * orderproRs, qtyconversion or orderproQty, so callers set every value themselves and must keep
 * them consistent.
 */
package com.lantalio.models;

public class OrderModel {

    /**
     * These three fields have no access modifier, so any class in com.lantalio.models can read or
     * change them directly and bypass the accessors.
     */
    String orderDate, orderStatus, orderDefaultUomId;

    /**
     * Price, quantity, conversion and total are Strings, so any arithmetic needs the caller to
     * parse them first, and parsing null or non-numeric text throws.
     */
    private String orderuom,orderimgurl,orderproBrand,orderproCompany,orderproCode, orderproDCode, orderproName,orderproShName,orderproRs,orderproQty,orderprototprice, orderUomGroupId, consoleorderstatus, price, qtyconversion;

    public String getQtyconversion() {
        return qtyconversion;
    }

    public void setQtyconversion(String qtyconversion) {
        this.qtyconversion = qtyconversion;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getConsoleorderstatus() {
        return consoleorderstatus;
    }

    public void setConsoleorderstatus(String consoleorderstatus) {
        this.consoleorderstatus = consoleorderstatus;
    }

    /**
     * The accessors spell orderdate in lower case while the field is orderDate, so bean-style
     * lookup by accessor name sees a property called orderdate.
     */
    public String getOrderdate() {
        return orderDate;
    }

    public void setOrderdate(String orderdate) {
        this.orderDate = orderdate;
    }

    public String getOrderDefaultUomId() {
        return orderDefaultUomId;
    }

    public void setOrderDefaultUomId(String orderDefaultUomId) {
        this.orderDefaultUomId = orderDefaultUomId;
    }


    public String getOrderUomGroupId() {
        return orderUomGroupId;
    }

    public void setOrderUomGroupId(String orderUomGroupId) {
        this.orderUomGroupId = orderUomGroupId;
    }

    public String getOrderuom() { return orderuom; }

    public void setOrderuom(String orderuom) {  this.orderuom = orderuom;   }

    public String getOrderimgurl() {    return orderimgurl; }

    public void setOrderimgurl(String orderimgurl) {    this.orderimgurl = orderimgurl; }

    /**
     * Likewise getOrderstatus and setOrderstatus read and write orderStatus, giving an
     * accessor-derived property named orderstatus, which is separate from consoleorderstatus and
     * its own pair of accessors.
     */
    public String getOrderstatus() {    return orderStatus; }

    public void setOrderstatus(String orderstatus) {this.orderStatus = orderstatus; }

    public String getOrderprototprice() {   return orderprototprice; }

    public void setOrderprototprice(String orderprototprice) {  this.orderprototprice = orderprototprice;    }

    public String getOrderproBrand() {  return orderproBrand;   }

    public void setOrderproBrand(String orderproBrand) {    this.orderproBrand = orderproBrand; }

    public String getOrderproQty() {    return orderproQty; }

    public void setOrderproQty(String orderproQty) {    this.orderproQty = orderproQty; }

    public String getOrderproRs() { return orderproRs;  }

    public void setOrderproRs(String orderproRs) { this.orderproRs = orderproRs; }

    public String getOrderproShName() { return orderproShName; }

    public void setOrderproShName(String orderproShName) { this.orderproShName = orderproShName; }

    public String getOrderproName() { return orderproName;  }

    public void setOrderproName(String orderproName) {   this.orderproName = orderproName;  }

    public String getOrderproDCode() { return orderproDCode; }

    public void setOrderproDCode(String orderproDCode) {  this.orderproDCode = orderproDCode;  }

    public String getOrderproCode() { return orderproCode;  }

    public void setOrderproCode(String orderproCode) {  this.orderproCode = orderproCode; }

    public String getOrderproCompany() {  return orderproCompany;  }

    public void setOrderproCompany(String orderproCompany) { this.orderproCompany = orderproCompany; }
}
