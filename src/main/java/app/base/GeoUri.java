package app.base;

import android.net.Uri;

import com.evritro.common.WgsPosition;
import com.evritro.common.model.TargetItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A geo: link as map apps send it: "geo:lat,lon", "geo:0,0?q=lat,lon(label)" or "geo:0,0?q=text".
 * It yields a position in degrees, a label, and the waypoints a link may list before its target.
 */
public class GeoUri {
	public final String uri;
	public String label = "";
	public WgsPosition coordinates = new WgsPosition();
	public List<TargetItem> waypoints = new ArrayList<>();

	public GeoUri(String uri) {
		this.uri = uri == null ? "" : uri;
	}

	public void parse() {
		String text = uri.substring(uri.indexOf(':') + 1);
		int query = text.indexOf('?');
		if (query >= 0) {
			for (String parameter : text.substring(query + 1).split("&")) {
				if (parameter.startsWith("q=")) {
					query(Uri.decode(parameter.substring(2).replace('+', ' ')));
				}
			}
			text = text.substring(0, query);
		}
		if (!coordinates.isValid()) {
			setPosition(text);
		}
	}

	/** A "q" value: a position with an optional "(label)", or a text to search for. */
	protected void query(String value) {
		if (value == null) {
			return;
		}
		value = value.trim();
		int open = value.indexOf('(');
		if (open >= 0 && value.endsWith(")")) {
			label = value.substring(open + 1, value.length() - 1).trim();
			value = value.substring(0, open).trim();
		}
		if (!setPosition(value) && label.isEmpty()) {
			label = value;
		}
	}

	/** "lat,lon" in degrees, parameters after ';' ignored; false when the text is no position. */
	protected boolean setPosition(String text) {
		String[] parts = text.split(";")[0].split(",");
		if (parts.length < 2) {
			return false;
		}
		try {
			WgsPosition position = new WgsPosition(Double.parseDouble(parts[1].trim()), Double.parseDouble(parts[0].trim()));
			if (position.isValid()) {
				coordinates = position;
			}
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public boolean isValid() {
		return coordinates.isValid() || !label.isEmpty();
	}
}
