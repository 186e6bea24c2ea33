/* Stand-in for Google sign-in (see GoogleSignIn). */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
	final Context context;

	GoogleSignInClient(Context context) {
		this.context = context;
	}

	/** The device's sign-in screen, which this machine does not have. */
	public Intent getSignInIntent() {
		return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").setPackage("com.google.android.gms");
	}

	public Task<Void> signOut() {
		return Task.forResult(null);
	}
}
