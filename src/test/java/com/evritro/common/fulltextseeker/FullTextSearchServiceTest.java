/*
 * Sends a FullTextSearch.Query for "parking" to FullTextSearchService through onStartCommand, with
 * a ResultReceiver in the intent. It waits up to 5 seconds for the answer bundle, then expects two
 * TargetItem results, the first named "Parking Vodičkova".
 */
package com.evritro.common.fulltextseeker;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import app.base.util.FullTextSearch;

import com.evritro.TestApp;
import com.evritro.common.model.TargetItem;

import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FullTextSearchServiceTest {

	@Test
	public void queryIsAnsweredWithTheMatchingTargets() throws Exception {
		TestApp.installed();
		BlockingQueue<Bundle> answers = new ArrayBlockingQueue<>(1);
		// With a null handler, ResultReceiver calls onReceiveResult on the sending thread. The
		// blocking queue, not the main looper, carries the answer to the test thread.
		ResultReceiver receiver = new ResultReceiver(null) {
			@Override
			protected void onReceiveResult(int resultCode, Bundle data) {
				// Other result codes are dropped. The queue holds one bundle, so a second 1000
				// answer arriving before the poll would make add throw IllegalStateException.
				if (resultCode == 1000)
					answers.add(data);
			}
		};
		FullTextSearch.Query query = new FullTextSearch.Query("parking");
		FullTextSearchService service = Robolectric.buildService(FullTextSearchService.class).create().get();
		service.onStartCommand(new Intent().putExtra("query", query).putExtra("receiver", receiver), 0, 1);

		// poll gives null after 5 seconds, and the next line then fails with a
		// NullPointerException rather than an assertion message.
		Bundle answer = answers.poll(5, TimeUnit.SECONDS);
		ArrayList<TargetItem> results = answer.getParcelableArrayList("results");
		assertEquals(2, results.size());
		assertEquals("Parking Vodičkova", results.get(0).description.name);
	}
}
