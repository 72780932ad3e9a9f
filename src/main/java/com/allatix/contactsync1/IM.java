package com.allatix.contactsync1;

/**
 * An instant messaging address and its type.
 */
public class IM {
	private String name;
	/**
	 * No getters; both values are only stored.
	 */
	private String type;

	public IM(String name, String type) {
		this.name = name;
		this.type = type;
	}
}
