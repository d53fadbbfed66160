package com.belravel.nba.mobile.messages;

/** A row of the inbox: a message to open, a message to delete, or the "no messages" row. */
public class MessageRow {
	public enum Type { MESSAGE, REMOVE, NONE }

	public final Type type;
	/**
	 * Null on NONE rows.
	 */
	public final Message message;

	public MessageRow(Message message, Type type) {
		this.message = message;
		this.type = type;
	}

	public MessageRow(Type type) {
		// For NONE, which carries no message.
		this(null, type);
	}
}
