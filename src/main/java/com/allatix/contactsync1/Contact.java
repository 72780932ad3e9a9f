/*
 * Holds one contact's id, display name, phone, email, address and IM lists and organization, so
 * that one instance can be filled, read and cleared for contact after contact.
 */
package com.allatix.contactsync1;

import java.util.ArrayList;

/**
 * One contact as the contact walk reads it from the phone.
 */
public class Contact {
	private String id = "";
	private String displayName = "";
	private ArrayList<Phone> phone = new ArrayList<Phone>();
	private ArrayList<Email> email = new ArrayList<Email>();
	private ArrayList<Address> addresses = new ArrayList<Address>();
	private ArrayList<IM> imAddresses = new ArrayList<IM>();
	private Organization organization = new Organization();

	/** Forgets the last contact; the lists it holds are emptied in place. */
	public void ClearAll() {
		// Ids and names start as empty strings, not null, both here and at construction.
		id = "";
		displayName = "";
		phone.clear();
		email.clear();
		addresses.clear();
		imAddresses.clear();
		// The organization is replaced rather than reset, because Organization has no method that
		// clears its two fields.
		organization = new Organization();
	}

	public void setId(String id) { this.id = id; }
	public String getDisplayName() { return displayName; }
	public void setDisplayName(String displayName) { this.displayName = displayName; }
	public ArrayList<Phone> getPhone() { return phone; }
	/**
	 * The setters keep the list object they are given, so a later ClearAll empties the caller's
	 * list as well.
	 */
	public void setPhone(ArrayList<Phone> phone) { this.phone = phone; }
	public ArrayList<Email> getEmail() { return email; }
	public void setEmail(ArrayList<Email> email) { this.email = email; }
	public ArrayList<Address> getAddresses() { return addresses; }
	public void setAddresses(ArrayList<Address> addresses) { this.addresses = addresses; }
	public void setImAddresses(ArrayList<IM> imAddresses) { this.imAddresses = imAddresses; }
	public void setOrganization(Organization organization) { this.organization = organization; }
}
