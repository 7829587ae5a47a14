/*
 * Defines the contract every action type fulfils: running against LocalStates, saving to and
 * loading from JSON, describing itself for display, supplying colors, and building its own editor
 * row.
 */
package app.core.api.actions;

import app.core.objects.LocalStates;

import java.awt.Color;
import java.io.Serializable;

import javafx.scene.layout.HBox;

import org.json.JSONObject;

/**
 * Serializable with a fixed serialVersionUID, so subclass fields take part in Java serialization.
 */
public abstract class BaseAction implements Serializable {

	private static final long serialVersionUID = 1L;

	public abstract void doAction(LocalStates localStates);

	public abstract String toJsonString();

	public abstract JSONObject toJson();

	/**
	 * Counterpart of toJsonString; the tests show that passing one instance's JSON here reproduces
	 * its stored value.
	 */
	public abstract void fromJsonString(String json);

	public abstract String toDetailedString();

	public abstract String getTypeString();

	public abstract String getUserDataString();

	public abstract Color getColorPrimary();

	public abstract Color getColorPrimaryDark();

	public abstract boolean isEditable();

	public abstract HBox getActionLayout(int radius, int topMargin, int bottomMargin, int overrideRadiusLeftTop,
			int overrideRadiusLeftBottom);
}
