/*
 * Mutable purchase bean. On the request side only productID and cpOrderID can be read back, while
 * the billing result fields state, token, code and msg each have a getter and a setter.
 * EasyPlatform.pay hands this same object on to onPaySuccess or onPayFailed, so billing results
 * must be written into it before the callback.
 */
package com.ey.sdk.base.model;

/**
 * One purchase: what the game asks for, then what billing answered (state, token, code, msg).
 */
public class EasyOrder {
    private String productID;
    private String productName;
    private String productDesc;
    private String currency;
    private int price;
    private String cpOrderID;
    private boolean state;
    private String token;
    private int code;
    private String msg;

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getCpOrderID() {
        return cpOrderID;
    }

    public void setCpOrderID(String cpOrderID) {
        this.cpOrderID = cpOrderID;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
