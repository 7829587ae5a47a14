/*
 * Fixed palette of eleven colors, addressed by index, plus darker variants.
 */
package app.core.themes;

import java.awt.Color;

public class Theme {

	private Color[] palette = { new Color(0x3F51B5), new Color(0xE53935), new Color(0x43A047), new Color(0xFB8C00),
			new Color(0x00ACC1), new Color(0x8E24AA), new Color(0x6D4C41), new Color(0x546E7A), new Color(0xD81B60),
			new Color(0x1E88E5), new Color(0x9146FF) };

	public Color getPrimaryColor(int index) {
		// Valid indexes are 0 to 10; anything else throws ArrayIndexOutOfBoundsException.
		return palette[index];
	}

	public Color getDarkColor(int index) {
		// java.awt darker() scales each channel by 0.7.
		return getPrimaryColor(index).darker();
	}
}
