/*
 * Carries a sign-in's backend number and the member's id, first name and email; all four are final
 * and set only by the constructor.
 */
package com.belravel.common.android.bus.events;

/** A Ticketmaster backend signed the member in. */
public class TicketMasterLogInEvent {
	public final int backend;
	public final String memberId;
	public final String firstName;
	public final String email;

	public TicketMasterLogInEvent(int backend, String memberId, String firstName, String email) {
		this.backend = backend;
		this.memberId = memberId;
		this.firstName = firstName;
		this.email = email;
	}
}
