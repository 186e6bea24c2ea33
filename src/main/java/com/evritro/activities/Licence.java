/*
 * Shows a titled text screen whose title and body come from string resource ids passed in the
 * starting intent as "titleId" and "textId".
 */
package com.evritro.activities;

import android.os.Bundle;
import android.widget.TextView;

import app.base.BaseToolbarActivity;

import com.evritro.navigation.R;

public class Licence extends BaseToolbarActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.licence);

		int textId = 0;
		if (getIntent().hasExtra("textId")) {
			textId = getIntent().getIntExtra("textId", 0);
		}
		int titleId = 0;
		if (getIntent().hasExtra("titleId")) {
			titleId = getIntent().getIntExtra("titleId", 0);
		}
		
		// An id that is missing or 0 leaves the default title or text unchanged.
		if (titleId > 0) {
			setTitle(titleId);
		}

		TextView content = findViewById(R.id.content);
		if (content != null && textId > 0) {
			content.setText(getString(textId));
		}
	}
	
}
