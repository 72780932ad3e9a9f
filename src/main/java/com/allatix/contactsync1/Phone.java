package com.allatix.contactsync1;

/**
 * A phone number and its type (1 home, 2 mobile, 3 work, as the provider stores it).
 */
public class Phone {
	private String number;
	/**
	 * Held as text though the codes are numbers, e.g. "2" for mobile.
	 */
	private String type;

	public Phone(String number, String type) {
		this.number = number;
		this.type = type;
	}

	public String getNumber() { return number; }
	public String getType() { return type; }
}
