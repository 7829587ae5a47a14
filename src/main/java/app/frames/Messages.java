/*
 * Looks up localized UI strings by key from the app.frames.messages bundle.
 */
package app.frames;

import java.util.ResourceBundle;

public class Messages {

	/**
	 * Loaded once when the class initializes; if the bundle is absent, class initialization fails.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle("app.frames.messages");

	public static String getString(String key) {
		// An unknown key throws MissingResourceException.
		return RESOURCE_BUNDLE.getString(key);
	}
}
