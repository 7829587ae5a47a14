/*
 * Wraps a placeholder name and renders it as code; the name "time" gives "${time}".
 */
package app.core.dynamictext;

public class DynamicText {

	private String name;

	public DynamicText(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return "${" + name + "}";
	}
}
