/*
 * Stand-in for the Adjust attribution SDK (com.adjust.sdk): there is no Adjust server here, so
 * nothing is sent and no listener is called; the SDK logs what it is given under the tag "Adjust".
 */
package com.adjust.sdk;

public class AdjustEvent {
    final String eventToken;
    Double revenue;
    String currency;
    String orderId;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
