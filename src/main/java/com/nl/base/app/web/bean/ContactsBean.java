/*
 * Plain holder for a contact's display name and phone number, read and written only through
 * getters and setters. Both fields start null, and nothing checks their format.
 */
package com.nl.base.app.web.bean;

/**
 * One phone contact: display name and phone number.
 */
public class ContactsBean {
	private String contactsName;
	private String phoneNumber;

	public String getContactsName() {
		return contactsName;
	}

	public void setContactsName(String contactsName) {
		this.contactsName = contactsName;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
}
