/*
 * Label that shows a placeholder code as a rounded chip and reports clicks on it.
 */
package app.core.views;

import app.core.themes.ThemeUtil;
import app.utils.ColorUtil;

import java.util.function.Consumer;

import javafx.scene.control.Label;

public class DynamicVarTagView extends Label {

	private String code;

	public DynamicVarTagView(String code, int colorIndex, Consumer<DynamicVarTagView> onClick) {
		super(code);
		this.code = code;
		// The background color is read from the current theme once, at construction, so a later
		// theme change does not restyle existing chips.
		setStyle("-fx-background-color: "
				+ ColorUtil.getHexStringFromColor(ThemeUtil.currentTheme.getPrimaryColor(colorIndex)) + ";"
				+ "-fx-background-radius: 5px;" + "-fx-padding: 2 5 2 5;" + "-fx-text-fill: #ffffff;");
		// The callback receives the chip itself, so its owner can tell which code was clicked.
		setOnMouseClicked(event -> onClick.accept(this));
	}

	public String getCode() {
		return code;
	}
}
