/* Stand-in for the reader engine: an RGB colour. */
package org.geometerplus.zlibrary.core.util;

public final class RgbColor {
	public final short red;
	public final short green;
	public final short blue;

	public RgbColor(int red, int green, int blue) {
		this.red = (short) red;
		this.green = (short) green;
		this.blue = (short) blue;
	}
}
