package app.base;

import android.net.Uri;

import com.evritro.interfaces.NativeInterface;

/**
 * A map web link: "...?q=lat,lon(label)" or "...?ll=lat,lon" for a place, or
 * "...?daddr=A+to:B+to:C" for a route, whose last stop is the target and the others its waypoints.
 */
public class HttpUri extends GeoUri {

	public HttpUri(String uri) {
		super(uri);
	}

	@Override
	public void parse() {
		Uri link = Uri.parse(uri);
		String route = link.getQueryParameter("daddr");
		if (route != null) {
			String[] stops = route.split("\\s+to:");
			for (int i = 0; i < stops.length - 1; i++) {
				GeoUri stop = new GeoUri("geo:0,0");
				stop.query(stops[i]);
				if (stop.coordinates.isValid()) {
					waypoints.add(NativeInterface.getTarget(NativeInterface.translateTargetId(stop.coordinates, 6)));
				}
			}
			query(stops[stops.length - 1]);
		} else if (link.getQueryParameter("q") != null) {
			query(link.getQueryParameter("q"));
		} else if (link.getQueryParameter("ll") != null) {
			setPosition(link.getQueryParameter("ll"));
		}
	}
}
