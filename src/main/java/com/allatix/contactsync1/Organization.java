/*
 * Holds a company name and a job title, each an empty string until its setter is called.
 */
package com.allatix.contactsync1;

/**
 * A contact's company and title.
 */
public class Organization {
	private String organization = "";
	private String title = "";

	public void setOrganization(String organization) { this.organization = organization; }
	public void setTitle(String title) { this.title = title; }
}
