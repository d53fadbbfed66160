package com.dranotix.tickets.event_tickets

/** Marks the SDK's modules (views shown under an event's tickets, or builders of them). */
interface TicketsSDKModule
