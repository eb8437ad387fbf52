// Stand-in for the MultiSDK aggregator's order, as the game hands it to MultiSDK.
package com.dralevex.sdk.beans;

public class OrderInfo {
    private String roleId;
    private String money;
    private String serverId;
    private String productName;
    private String productDesc;
    private String orderId;
    private String cpOrderId;

    public OrderInfo(String roleId, String money, String serverId, String productName, String productDesc,
                     String orderId, String cpOrderId) {
        this.roleId = roleId;
        this.money = money;
        this.serverId = serverId;
        this.productName = productName;
        this.productDesc = productDesc;
        this.orderId = orderId;
        this.cpOrderId = cpOrderId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getMoney() {
        return money;
    }

    public String getServerId() {
        return serverId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }
}
