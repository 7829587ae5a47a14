/*
 * Helper for JavaFX layout sizing.
 */
package app.utils;

import javafx.scene.layout.Region;

public class JavaFXUtils {

	/**
	 * Pinning min, pref and max to one value stops parent layouts from stretching or shrinking the
	 * region.
	 */
	public static void setNodeExactHeight(Region region, double height) {
		region.setMinHeight(height);
		region.setPrefHeight(height);
		region.setMaxHeight(height);
	}
}
