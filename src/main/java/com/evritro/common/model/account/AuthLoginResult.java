/*
 * Holds the outcome of a login: its status, an auth token and a user name. setStatus keeps
 * statusInt equal to the status ordinal.
 */
package com.evritro.common.model.account;


public class AuthLoginResult
{
	public DnxServicesAccount.LoginStatus status = DnxServicesAccount.LoginStatus.IN_PROGRESS;
	public int statusInt = status.ordinal();
	public String authToken = "";
	public String userName = "";
	
	public DnxServicesAccount.LoginStatus getStatus()
	{
		return this.status;
	}
	
	public void setStatus(DnxServicesAccount.LoginStatus status)
	{
		this.status = status;
		// Assigning status directly would leave statusInt at the old ordinal.
		this.statusInt = status.ordinal();
	}
}
