/*
 * Each part is appended exactly as given, with no separator added, so callers supply any slashes
 * themselves; of() starts the path and toString() returns it.
 */
package app.common.text.format;

/** Builds a file path from its parts. */
public class PathBuilder {

	private final StringBuilder path;

	private PathBuilder(String start) {
		path = new StringBuilder(start);
	}

	public static PathBuilder of(String start) {
		return new PathBuilder(start);
	}

	public PathBuilder append(String part) {
		path.append(part);
		return this;
	}

	@Override
	public String toString() {
		return path.toString();
	}
}
