/*
 * When run, starts a new ItineraryLoadTask of the host ItineraryFragment with a single empty
 * string argument.
 */
package app.ui;

public final class StartTaskRunnable implements Runnable {

	public StartTaskRunnable(final ItineraryFragment host) {
		this.host = host;
	}

	@Override
	public final void run() {
		ItineraryFragment fragment = this.host;
		fragment.new ItineraryLoadTask().execute(new String[] {""});
	}

	public final ItineraryFragment host;
}
