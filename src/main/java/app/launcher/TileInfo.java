/*
 * Immutable record of a tile's title, subtitle, package and resource names and its two span
 * values. The constructor takes the spans first.
 */
package app.launcher;

public final class TileInfo {
	public final String title;
	public final String subtitle;
	public final String packageName;
	public final String resourceName;
	public final int spanX;
	public final int spanY;

	public TileInfo(int spanX, int spanY, String title, String subtitle, String packageName, String resourceName) {
		this.title = title;
		this.subtitle = subtitle;
		this.packageName = packageName;
		this.resourceName = resourceName;
		this.spanX = spanX;
		this.spanY = spanY;
	}
}
