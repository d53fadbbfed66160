/*
 * Gson target with one string, the ticket, read from the Ticket key.
 */
package com.belravel.concessions.core.data.model.response;

import com.google.gson.annotations.SerializedName;

public class TicketResponse {

    @SerializedName("Ticket")
    private String ticket;

    public String getTicket() {
        return ticket;
    }
}
