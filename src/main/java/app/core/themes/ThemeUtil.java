/*
 * One shared, replaceable Theme that views read colors from.
 */
package app.core.themes;

public class ThemeUtil {

	public static Theme currentTheme = new Theme();
}
