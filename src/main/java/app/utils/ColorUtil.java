/*
 * Formats colors as CSS hex strings.
 */
package app.utils;

import java.awt.Color;

public class ColorUtil {

	public static String getHexStringFromColor(Color color) {
		// Two lowercase hex digits per channel with alpha dropped; red 255, green 0, blue 16 gives
		// "#ff0010".
		return String.format("#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
	}
}
