// Stand-in for the UC game SDK's order result: the SDK can't be had here, and its billing
// stand-in answers unpaid, so no order is ever made.
package cn.uc.gamesdk.info;

public class OrderInfo {
    private String orderId;
    private float orderAmount;
    private int payWay;
    private String payWayName;

    public String getOrderId() {
        return orderId;
    }

    public float getOrderAmount() {
        return orderAmount;
    }

    public int getPayWay() {
        return payWay;
    }

    public String getPayWayName() {
        return payWayName;
    }
}
