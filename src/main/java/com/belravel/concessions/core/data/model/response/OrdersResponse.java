/*
 * Gson target that wraps the list under Orders. The list is null when that key is absent.
 */
package com.belravel.concessions.core.data.model.response;

import com.google.gson.annotations.SerializedName;

import com.belravel.concessions.core.data.model.Order;
import java.util.List;

public class OrdersResponse {

    @SerializedName("Orders")
    private List<Order> orders;

    public List<Order> getOrders() {
        return orders;
    }
}
