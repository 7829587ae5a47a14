/*
 * Shows a JavaFX window that exercises the tag text field and the slow-chat action together. The
 * first launch argument, if present, is JSON loaded into the action, and the second is the field's
 * starting text. The field's listener prints each content change. The Run button executes the
 * action, then prints both its detailed and its JSON form.
 */
package app;

import app.core.objects.LocalStates;
import app.core.views.TextFieldWithVisualTags;
import app.frames.Messages;
import app.integrations.twitch.actions.TwitchSlowChatOn;

import java.util.List;

import javafx.application.Application;
import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

public class Main extends Application {

	@Override
	public void start(Stage stage) {
		// Arguments are read by position, so the initial text can only be given after a JSON
		// argument.
		List<String> args = getParameters().getRaw();

		TextFieldWithVisualTags textField = new TextFieldWithVisualTags();
		textField.setListener(content -> System.out.println("Content: " + content));
		textField.setText(args.size() > 1 ? args.get(1) : "");
		textField.setColor("#303030", "#ffffff");

		TwitchSlowChatOn action = new TwitchSlowChatOn();
		// With no arguments the action keeps whatever its constructor set up.
		if (!args.isEmpty()) {
			action.fromJsonString(args.get(0));
		}

		Button run = new Button(Messages.getString("Main.run"));
		run.setOnAction(event -> {
			// A fresh, empty LocalStates is built on every click; nothing carries over between
			// runs.
			action.doAction(new LocalStates());
			System.out.println(action.toDetailedString());
			System.out.println(action.toJsonString());
		});

		// The 10 is the VBox spacing; the action row gets radius 10, zero top and bottom margins,
		// and 10 for both left-corner radius overrides.
		VBox root = new VBox(10, textField, action.getActionLayout(10, 0, 0, 10, 10), run);
		root.setPadding(new Insets(10));
		stage.setScene(new Scene(root, 600, 200));
		stage.show();
	}

	public static void main(String[] args) {
		launch(args);
	}
}
