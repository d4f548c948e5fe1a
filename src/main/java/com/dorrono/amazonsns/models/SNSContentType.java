package com.dorrono.amazonsns.models;

/**
 * Numeric notification types; a payload without "type" parses as 0, UNKNOWN.
 */
public enum SNSContentType {

	UNKNOWN(0), DEFAULT(1);

	private final int value;

	SNSContentType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

}
