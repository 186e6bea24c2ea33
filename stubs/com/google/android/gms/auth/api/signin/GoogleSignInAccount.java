/* Stand-in for Google sign-in (see GoogleSignIn): a signed-in account. */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
	final String idToken;
	final String email;

	GoogleSignInAccount(String idToken, String email) {
		this.idToken = idToken;
		this.email = email;
	}

	public String getIdToken() {
		return idToken;
	}

	public String getEmail() {
		return email;
	}
}
