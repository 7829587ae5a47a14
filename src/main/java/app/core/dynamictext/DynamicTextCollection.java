/*
 * Holds the fixed list of placeholders and builds a menu for choosing one, passing the chosen
 * entry to a callback.
 */
package app.core.dynamictext;

import java.util.ArrayList;
import java.util.function.Consumer;

import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;

public class DynamicTextCollection {

	/**
	 * Shared static list, filled once when the class loads; every menu built afterwards lists the
	 * same entries in this order.
	 */
	private static ArrayList<DynamicText> dynamicTexts = new ArrayList<>();

	static {
		dynamicTexts.add(new DynamicText("time"));
		dynamicTexts.add(new DynamicText("date"));
	}

	public static ContextMenu createStateContextMenu(Consumer<DynamicText> onSelected, boolean showCode) {
		ContextMenu menu = new ContextMenu();
		for (DynamicText dynamicText : dynamicTexts) {
			MenuItem item = new MenuItem(
					showCode ? dynamicText.getName() + "  " + dynamicText.getCode() : dynamicText.getName());
			item.setOnAction(event -> onSelected.accept(dynamicText));
			menu.getItems().add(item);
		}
		return menu;
	}
}
