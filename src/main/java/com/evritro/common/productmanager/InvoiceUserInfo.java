package com.evritro.common.productmanager;

/** The billing details of the e-shop account. */
public class InvoiceUserInfo {
	public String firstName = "";
	public String lastName = "";
	public String address = "";
	public String city = "";
	public String zip = "";
	public String company = "";
	public String dic = "";
}
