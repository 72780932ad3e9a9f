package com.allatix.contactsync1;

/**
 * An email address and its type.
 */
public class Email {
	private String address;
	/**
	 * Kept with the address but left out of getCDSString().
	 */
	private String type;

	public Email(String address, String type) {
		this.address = address;
		this.type = type;
	}

	/** The address as it stands in a CDS file's email field. */
	public String getCDSString() { return address; }
}
