package com.allatix.contactsync1;

/**
 * A postal address, one text as the provider stores it, and its type.
 */
public class Address {
	private String address;
	/**
	 * Kept with the address but left out of getCDSString().
	 */
	private String type;

	public Address(String address, String type) {
		this.address = address;
		this.type = type;
	}

	/** The address as it stands in a CDS file's address field. */
	public String getCDSString() { return address; }
}
