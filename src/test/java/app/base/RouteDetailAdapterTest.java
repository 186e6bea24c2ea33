/*
 * Runs under Robolectric, builds a RouteDetailAdapter over three segments, and checks the caption
 * texts of each row's view. The segment helper fills the RouteWaypointItem fields the rows read,
 * always with the same Towards value. The text helper reads one TextView of a row by its id.
 */
package app.base;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evritro.common.RouteWaypointItem;
import com.evritro.common.model.ListItem;
import com.evritro.navigation.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RouteDetailAdapterTest {

	static RouteWaypointItem segment(int mode, double seconds, double meters, String from, String to, String fromTime, String line) {
		RouteWaypointItem item = new RouteWaypointItem(new ListItem(1, "Segment"));
		item.Mode = mode;
		item.Duration = seconds;
		item.Distance = meters;
		item.FromName = from;
		item.ToName = to;
		item.FromTime = fromTime;
		item.LineIdentifier = line;
		item.Towards = "Zličín";
		return item;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void segmentRowsShowClockTimeLineEndpointsAndDuration() {
		// As the assertions below expect, mode 99 shows as Walk and mode 100 as a line. The third
		// segment carries a start time that does not parse.
		RouteDetailAdapter adapter = new RouteDetailAdapter("", "", RuntimeEnvironment.getApplication(), R.layout.route_detail_list_item,
				Arrays.asList(segment(99, 59, 250, "Praha", "", "2024-05-01T08:15:30", ""),
						segment(100, 150, 4000, "Můstek", "Anděl", "2024-05-01T08:20:00", "B"),
						segment(100, 60, 100, "A", "B", "no time", "B")), true);
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

		// Walking under a minute: "<1" and its length; one endpoint without a dash.
		View walk = adapter.getView(0, null, parent);
		// Only the hours and minutes of the start time appear; its 30 seconds are dropped.
		assertEquals("08:15 Walk", text(walk, R.id.caption));
		assertEquals("Praha", text(walk, R.id.second_caption));
		assertEquals("<1 250 m", text(walk, R.id.third_caption));

		// A line: its direction, both endpoints, whole minutes (150 s is 2).
		View ride = adapter.getView(1, null, parent);
		assertEquals("08:20 Line B towards Zličín", text(ride, R.id.caption));
		assertEquals("Můstek - Anděl", text(ride, R.id.second_caption));
		// 150 seconds becomes 2 whole minutes, and the line row shows no distance.
		assertEquals("2 minutes", text(ride, R.id.third_caption));

		// A start time without a clock time leaves the time out.
		assertEquals(" Line B towards Zličín", text(adapter.getView(2, null, parent), R.id.caption));
	}
}
