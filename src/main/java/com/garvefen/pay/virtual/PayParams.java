/*
 * Plain holder the game fills and hands to the pay call; no setter checks its value, so any field
 * can be null. ThirdSDKTest shows productId and productName sent as the item's id and name, and
 * orderId echoed back as the success message.
 */
package com.garvefen.pay.virtual;

/**
 * 支付参数，由游戏填入；price 单位为元
 */
public class PayParams {
    private String orderId;
    /**
     * Text such as "0.99", turned into tenths of a yuan when paying, so "6" becomes 60.
     */
    private String price;
    private String productId;
    private String productName;
    private String extension;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
