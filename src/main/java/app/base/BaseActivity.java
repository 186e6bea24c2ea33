package app.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/** Base of the app's activities. */
public class BaseActivity extends AppCompatActivity {

	/**
	 * Takes the place of super.onCreate in the activities. Callers return at once when it throws
	 * ListLoadException.
	 */
	public void initialize(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
