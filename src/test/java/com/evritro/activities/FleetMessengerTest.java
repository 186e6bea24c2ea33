/*
 * One test: a message typed into the fleet messenger and sent becomes the only item in the message
 * list, and the input is emptied.
 */
package com.evritro.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evritro.navigation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FleetMessengerTest {

	@Test
	public void sentMessageIsListedAndTheInputCleared() {
		FleetMessenger messenger = Robolectric.buildActivity(FleetMessenger.class).setup().get();
		EditText input = messenger.findViewById(R.id.input);
		input.setText("Arriving at 10:30");
		messenger.findViewById(R.id.sendButton).performClick();
		// Runs the posted list update before the adapter is read.
		shadowOf(Looper.getMainLooper()).idle();

		RecyclerView list = messenger.findViewById(R.id.recyclerView);
		assertEquals(1, list.getAdapter().getItemCount());
		// Layout creates the row views; without it getChildAt(0) would be null.
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		assertEquals("Arriving at 10:30", ((TextView) list.getChildAt(0).findViewById(R.id.caption)).getText().toString());
		assertEquals("", input.getText().toString());
	}
}
