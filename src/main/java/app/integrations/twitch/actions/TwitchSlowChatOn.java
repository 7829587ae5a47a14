/*
 * Sets a Twitch chat's slow-mode delay as a stored action, and offers that delay as a choice in a
 * JavaFX row. The chosen delay lives in selectedValue: the combobox built by getActionLayout
 * writes it, toJson and fromJsonString save and restore it, and doAction hands it to
 * TwitchApi.setSlowMode. doAction then reads the JSON reply and logs any error status it
 * recognises. Loading also accepts an older saved form that held only an on/off flag, and turns it
 * into a delay.
 */
package app.integrations.twitch.actions;

import app.core.api.actions.BaseAction;
import app.core.logging.Logger;
import app.core.objects.IntStringPair;
import app.core.objects.LocalStates;
import app.core.themes.ThemeUtil;
import app.frames.Messages;
import app.integrations.twitch.TwitchApi;
import app.utils.ColorUtil;

import java.awt.Color;
import java.util.ArrayList;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;

import org.json.JSONObject;

public class TwitchSlowChatOn extends BaseAction {

	private static final long serialVersionUID = -6432546874712406779L;

	/**
	 * Written under "KEY_TYPE" by toJson, next to the delay.
	 */
	public final static String TYPE = "KEY_TWITCH_CHAT_SLOW_ON";
	private final static String PRETTY_TYPE = "Twitch Chat";
	private final static String PRETTY_ACTION_INFO = "Turn slow chat on";

	/**
	 * Older key that held a boolean on/off flag; only fromJsonString reads it, and toJson never
	 * writes it.
	 */
	private final static String KEY_VALUE = "kV";
	private final static String KEY_VALUE_NEW = "kV2";

	public final static int THEME_COLOR_INDEX = 10;

	/**
	 * Set only when an older saved form is loaded; doAction and toJson ignore it.
	 */
	private boolean isOn = true;

	private ComboBox<IntStringPair> valueCombobox;

	/**
	 * Delay handed to setSlowMode; -1 is the entry labelled off in the options list.
	 */
	private int selectedValue = 30;

	/**
	 * Static, so every instance shares one list of choices, filled once when the class loads.
	 */
	private static ArrayList<IntStringPair> options = new ArrayList<>();

	static {
		options.add(new IntStringPair(-1, Messages.getString("General_off")));
		options.add(new IntStringPair(3, "3"));
		options.add(new IntStringPair(5, "5"));
		options.add(new IntStringPair(10, "10"));
		options.add(new IntStringPair(20, "20"));
		options.add(new IntStringPair(30, "30"));
		options.add(new IntStringPair(60, "60"));
		options.add(new IntStringPair(120, "120"));
	}

	@Override
	public void doAction(LocalStates localStates) {
		String result = TwitchApi.setSlowMode(selectedValue);
		// A blank reply is not parsed at all and counts as success.
		if (!result.isBlank()) {
			try {
				JSONObject msg = new JSONObject(result);
				// A reply without a status field counts as 200, so it is treated as success.
				int status = msg.optInt("status", 200);
				String message = msg.optString("message", "");
				// Any status not listed here is ignored without a log entry.
				switch (status) {
				case 200: {
					// all nice and dandy, nothing to do..
					break;
				}
				case 400: {
					Logger.get().logError("Twitch",
							"Setting Followers Only state failed. Bad Request: " + message);
					break;
				}
				// getString throws if the message field is missing, so that case ends up in the
				// catch below rather than in this branch.
				case 401: {
					// Not authorized to perform action
					if (msg.getString("message").contains("moderator:manage:chat_settings")) {
						// missing oauth scope, tell user
						TwitchApi.createTwitchAuthMissingScopeNotification();
					} else {
						Logger.get()
								.logError("Twitch", "Setting Followers Only state failed. " + message);
					}
					break;
				}
				case 403: {
					Logger.get().logError("Twitch",
							"Setting Followers Only state failed. You are not allowed: " + message);
					break;
				}
				case 404: {
					Logger.get().logError("Twitch",
							"Setting Followers Only state failed. Chat (message) not found : " + message);
					break;
				}
				case 429: {
					Logger.get()
							.logError("Twitch", "Setting Followers Only state failed. Too Many requests! : " + message);
					break;
				}
				}
			} catch (Exception e) {
				// Catches both a reply that is not valid JSON and the missing-message case from
				// the 401 branch.
				Logger.get()
						.logError("Twitch", "Setting Followers Only state failed. Something went wrong: " + e.getMessage());
			}
		}
	}

	@Override
	public String toJsonString() {
		return toJson().toString();
	}

	@Override
	public JSONObject toJson() {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("KEY_TYPE", TYPE);
		jsonObject.put(KEY_VALUE_NEW, selectedValue);

		return jsonObject;
	}

	@Override
	public void fromJsonString(String json) {
		JSONObject jsonObject = new JSONObject(json);
		// The newer key wins when both are present; if neither key is present, the current value
		// (30 by default) stays as it is.
		if (jsonObject.has(KEY_VALUE_NEW)) {
			selectedValue = jsonObject.getInt(KEY_VALUE_NEW);
		} else if (jsonObject.has(KEY_VALUE)) {
		isOn = jsonObject.getBoolean(KEY_VALUE);

		// Maps the old flag onto a delay, for example {"kV": true} becomes 30 and {"kV": false}
		// becomes -1 (off).
		if (isOn) {
				selectedValue = 30;
			} else {
				selectedValue = -1;
			}
		}
	}

	@Override
	public String toDetailedString() {
		return "[" + getTypeString() + "] " + getUserDataString();
	}

	@Override
	public String getTypeString() {
		return PRETTY_TYPE;
	}

	@Override
	public String getUserDataString() {
		return PRETTY_ACTION_INFO;
	}

	@Override
	public Color getColorPrimary() {
		return ThemeUtil.currentTheme.getPrimaryColor(THEME_COLOR_INDEX);
	}

	@Override
	public Color getColorPrimaryDark() {
		return ThemeUtil.currentTheme.getDarkColor(THEME_COLOR_INDEX);
	}

	@Override
	public boolean isEditable() {
		// Not editable, although the combobox from getActionLayout can still change the delay.
		return false;
	}

	@Override
	public HBox getActionLayout(int radius, int topMargin, int bottomMargin, int overrideRadiusLeftTop,
			int overrideRadiusLeftBottom) {
		String color = ColorUtil.getHexStringFromColor(getColorPrimary());
		String colorSecond = ColorUtil.getHexStringFromColor(getColorPrimaryDark());

		HBox line = new HBox(0);

		Label ifPrefix = new Label(Messages.getString("TwitchSlowChat.prefix"));
		// The label rounds only its left corners with the override radii, and the value container
		// rounds only its right side, so the two pieces join into one shape.
		ifPrefix.setStyle("-fx-background-color: " + color + ";" + "-fx-background-radius: " + overrideRadiusLeftTop
				+ " 0 0 " + overrideRadiusLeftBottom + ";" + " -fx-pref-height: 36px;" + "-fx-padding: 0 0 0 20;"
				+ "-fx-text-fill: #ffffff;");
		line.getChildren().add(ifPrefix);

		StackPane valueContainer = new StackPane();
		valueContainer.setStyle("-fx-background-color: " + color + ";" + "\t-fx-pref-height: 36px;"
				+ "-fx-padding: 0 10 0 10;" + "-fx-background-radius: 0 10 10 0;" + "-fx-text-fill: #ffffff;");

		// Each call builds a new combobox and replaces the field, so only the newest layout is
		// held by the field.
		valueCombobox = new ComboBox<>();
		valueCombobox.setStyle("-fx-background-color: " + colorSecond + ";"
				+ "-fx-background-radius: 10 10 10 10;" + "-fx-border-width: 0px;" + "-fx-text-fill: #ffffff;");
		valueCombobox.setCellFactory(listView -> new ListCell<IntStringPair>() {

			@Override
			protected void updateItem(IntStringPair item, boolean empty) {
				super.updateItem(item, empty);
				// Cells get reused, so an empty cell must drop the text and style left over from
				// an earlier item.
				if (empty || item == null) {
					setText(null);
					setStyle(null);
					return;
				}
				setText(item.toString());
				setStyle("-fx-background-color: " + colorSecond + ";");
			}
		});
		valueCombobox.setOnAction(new EventHandler<ActionEvent>() {

			@Override
			public void handle(ActionEvent event) {
				// The null check keeps a cleared selection from overwriting the stored delay.
				if (valueCombobox.getValue() != null) selectedValue = valueCombobox.getValue().getKey();
			}
		});
		// Selects the current delay before the items are added, so the row shows the loaded value.
		valueCombobox.setValue(IntStringPair.getPairById(selectedValue, options));
		valueCombobox.getItems().addAll(options);

		valueContainer.getChildren().add(valueCombobox);
		line.getChildren().add(valueContainer);

		HBox.setMargin(ifPrefix, new Insets(topMargin, 0, bottomMargin, 0));
		HBox.setMargin(valueContainer, new Insets(topMargin, 0, bottomMargin, 0));

		return line;
	}

	/**
	 * Changes the delay for later doAction and toJson calls; a combobox that is already built
	 * keeps showing its old selection.
	 */
	public void setValue(int value) {
		selectedValue = value;
	}
}
