/*
 * One test: the licence activity shows the string resource given as "textId" in its content view
 * and uses the "titleId" resource as its title.
 */
package com.evritro.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.evritro.navigation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LicenceTest {

	@Test
	public void showsTheTextAndTitleItIsGiven() {
		Licence licence = Robolectric.buildActivity(Licence.class, new Intent()
				.putExtra("textId", R.string.Advice_to_drivers).putExtra("titleId", R.string.About)).setup().get();
		// The extras carry resource ids, and the activity resolves them to their English text.
		assertEquals("Advice to drivers", ((TextView) licence.findViewById(R.id.content)).getText().toString());
		assertEquals("About", licence.getTitle().toString());
	}
}
