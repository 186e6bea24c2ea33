/* Stand-in for Google sign-in (a sign-in service that cannot be had here; see GoogleSignIn). */
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInStatusCodes {
	public static final int SIGN_IN_REQUIRED = 4;
	public static final int INVALID_ACCOUNT = 5;
	public static final int SIGN_IN_CANCELLED = 12501;
	public static final int SIGN_IN_CURRENTLY_IN_PROGRESS = 12502;
}
