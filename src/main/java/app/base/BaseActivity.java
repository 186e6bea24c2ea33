package app.base;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.installer.InstallerConfig;

/** Base of the app's activities. */
public class BaseActivity extends AppCompatActivity {

	/** The app's context is known from the first activity on. */
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		if (InstallerConfig.appContext == null) {
			InstallerConfig.appContext = base.getApplicationContext();
		}
	}

	/**
	 * Takes the place of super.onCreate in the activities. Callers return at once when it throws
	 * ListLoadException.
	 */
	public void initialize(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
