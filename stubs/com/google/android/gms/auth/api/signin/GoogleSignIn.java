/*
 * Stand-in for Google sign-in (Google accounts cannot be had here). Every sign-in ends cancelled:
 * the result of the sign-in screen carries no account.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {

	public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
		return new GoogleSignInClient(context);
	}

	public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
		return Task.forException(new ApiException(GoogleSignInStatusCodes.SIGN_IN_CANCELLED));
	}
}
