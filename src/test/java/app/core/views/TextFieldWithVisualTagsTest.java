/*
 * Tests the tag text field through its real scene graph on the FX thread. Text is split into
 * editable TextFields and code chips. Edits must reach the listener as the rebuilt full string,
 * and the plus button's menu inserts codes at the caret. The helpers dig into the field's children
 * by position, so they depend on its internal layout.
 */
package app.core.views;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.Fx;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.Test;

class TextFieldWithVisualTagsTest {

	private TextFieldWithVisualTags field;
	/**
	 * Records every listener call in order; the last entry is the latest rebuilt text.
	 */
	private List<String> changes = new ArrayList<>();

	private void show(String text) throws Exception {
		Fx.run(() -> {
			field = new TextFieldWithVisualTags();
			field.setListener(changes::add);
			field.setText(text);
			Stage stage = new Stage();
			stage.setScene(new Scene(field));
			stage.show();
		});
	}

	private List<Node> parts() {
		// Child 0 is a VBox whose first child is the HBox holding text fields and chips in order;
		// child 1 is the plus button.
		return ((HBox) ((VBox) field.getChildren().get(0)).getChildren().get(0)).getChildren();
	}

	/**
	 * Finds the menu among all open windows and fires the item whose label contains the code, so
	 * labels must include codes.
	 */
	private void chooseWithPlus(String code) {
		Button plus = (Button) field.getChildren().get(1);
		plus.requestFocus();
		plus.fire();
		ContextMenu menu = (ContextMenu) Window.getWindows().stream().filter(ContextMenu.class::isInstance)
				.filter(Window::isShowing).findFirst().get();
		menu.getItems().stream().filter(item -> item.getText().contains(code)).findFirst().get().fire();
		// Hiding the menu keeps the next lookup, which takes the first showing ContextMenu, from
		// picking up this one.
		menu.hide();
	}

	@Test
	void setTextShowsCodesAsTagViewsBetweenTextFields() throws Exception {
		show("Hi ${name}!");
		Fx.run(() -> {
			// "Hi ${name}!" becomes text "Hi ", chip ${name}, text "!".
			assertEquals(3, parts().size());
			assertEquals("Hi ", ((TextField) parts().get(0)).getText());
			assertEquals("${name}", ((DynamicVarTagView) parts().get(1)).getCode());
			assertEquals("!", ((TextField) parts().get(2)).getText());
			assertEquals("Hi ${name}!", field.getText());
		});
	}

	@Test
	void typingTellsTheListenerTheRebuiltText() throws Exception {
		show("hi ${name}");
		Fx.run(() -> {
			TextField first = (TextField) parts().get(0);
			// Inserting at index 3 places "you " after "hi ", before the chip.
			first.insertText(3, "you ");
			assertEquals("hi you ${name}", changes.get(changes.size() - 1));
			first.selectRange(0, 1);
			first.replaceSelection("H");
			assertEquals("Hi you ${name}", changes.get(changes.size() - 1));
			assertEquals("Hi you ${name}", field.getText());
		});
	}

	@Test
	void plusInsertsChosenTagsAtTheCaret() throws Exception {
		show("Hi !");
		Fx.run(() -> {
			TextField first = (TextField) parts().get(0);
			first.requestFocus();
			// Caret 3 sits between "Hi " and "!", so the tag is inserted there.
			first.positionCaret(3);
			chooseWithPlus("${time}");
			assertEquals("Hi ${time}!", field.getText());
			chooseWithPlus("${date}");
			// The second tag lands at the same place, ahead of the first.
			assertEquals("Hi ${date}${time}!", field.getText());
			assertEquals(2, parts().stream().filter(DynamicVarTagView.class::isInstance).count());
		});
	}

	@Test
	void plusAfterAnUnclosedTagAppendsTheCode() throws Exception {
		// "${abc" has no closing brace, so it stays plain text rather than becoming a chip.
		show("${abc");
		Fx.run(() -> {
			chooseWithPlus("${time}");
			assertEquals("${abc${time}", field.getText());
			assertEquals("${abc${time}", changes.get(changes.size() - 1));
		});
	}
}
