/*
 * Edits a string that mixes plain text with tag codes (a "$" up to the next "}") by showing it as
 * one row of borderless text fields and tag views. setText stores the string and rebuilds the row
 * through loadItemsFromText, which splits it with getStringSegments. Typing in any field rebuilds
 * the string from the row's controls via controlsToText, which also notifies the listener. The "+"
 * button opens a menu of codes; the chosen code goes in at the remembered caret of the last
 * focused field, then the row is rebuilt.
 */
package app.core.views;

import app.core.dynamictext.DynamicTextCollection;
import app.utils.JavaFXUtils;

import java.awt.MouseInfo;
import java.util.ArrayList;

import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Labeled;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;

public class TextFieldWithVisualTags  extends HBox{
	
	/**
	 * Holds the single row "line", whose children are the text fields and tag views in string
	 * order; controlsToText reads them in that order.
	 */
	private VBox linesContainer = new VBox();
	private HBox line = new HBox();
	private Button btn = new Button("+");
	// Main text value
	private String text = "";
	/**
	 * Insertion point for the next tag from the menu; it is reset to the first text field on every
	 * rebuild.
	 */
	private TextField currentTextField = null;
	private int currentPositionInCurrentTextField = 0;
	
	/**
	 * May be null; every notification checks it first.
	 */
	private OnContentChangedListener listener = null;
	
	
	public TextFieldWithVisualTags() {
		getChildren().add(linesContainer);

		linesContainer.getChildren().add(line);
		btn.setOnAction(event-> handleTag());
		getChildren().add(btn);
		JavaFXUtils.setNodeExactHeight(this, 27);
	}
	
	
	private void handleTag() {
		ContextMenu popup = DynamicTextCollection.createStateContextMenu(value->{
			// With no text field in the row the code is appended to the end, so the listener has
			// to be notified here directly.
			if (currentTextField == null) {
				text += value.getCode();
				if (listener != null) listener.onContentChanged(text);
				recreate();
				return;
			}
			// Changing the field fires its text listener, which rebuilds "text" and notifies the
			// listener before the row is recreated.
			currentTextField.insertText(currentPositionInCurrentTextField, value.getCode());
			text = controlsToText();
			recreate();
		}, true);
		
		// The menu opens at the mouse pointer's screen position, read through AWT.
		popup.show(btn.getScene().getWindow(), MouseInfo.getPointerInfo().getLocation().x,
                MouseInfo.getPointerInfo().getLocation().y);
	}
	/**
	 * Reconstructs the text from the current controls
	 */
	private String controlsToText() {
		String result = "";
		// Node types other than text fields and tag views add nothing to the result.
		for (Node n : line.getChildren()) {
			if (n instanceof TextField) {
				result += ((TextField) n).getText();	
			} else if (n instanceof DynamicVarTagView) {
				result += ((DynamicVarTagView) n).getCode();
			}
		}
		System.err.println("Constructed text from controls: ["+result+"]");
		if (listener != null) listener.onContentChanged(result);
		return result;
	}

	private void recreate() {
		loadItemsFromText();
		
	}


	public String getText() {
		return text;
	}


	public void setText(String text) {
		this.text = text;
		
		loadItemsFromText();
		createChildren();
	}
	
	private void loadItemsFromText() {
		// Clearing discards the old controls together with their listeners, so every rebuild
		// starts from "text" alone.
		line.getChildren().clear();
		currentTextField = null;
		
		ArrayList<String> segments = getStringSegments();
		
		for (String segment : segments) {
			// A trailing "$" with no "}" after it also lands here, e.g. "a$x" gives "a" and "$x".
			if (segment.startsWith("$")) {
				DynamicVarTagView part = new DynamicVarTagView(segment, 0, (tagView)->{});
				line.getChildren().add( part);
			} else { // just a text
				TextField tf = new TextField();
				tf.setStyle("-fx-text-fill:#ffffff; -fx-background-color:transparent;");
				tf.setPadding(new Insets(4,0,0,0));
				tf.setText(segment);
				// Fires on both gaining and losing focus, recording the caret offset each time.
				tf.focusedProperty().addListener((observable, oldVal, newVal)->{
					currentTextField = tf;
					currentPositionInCurrentTextField = tf.getCaretPosition(); 
				});
				tf.textProperty().addListener((observable, oldValue, newValue)->{
					// Only a real change rebuilds the string and refits the width.
					if (oldValue == null || !oldValue.equals(newValue)) {
						text = controlsToText();
						fit(tf, 5);
					}
				});
				fit(tf, 5);
				line.getChildren().add(tf);
				
				// The first text segment becomes the default insertion point, with the caret at
				// its end.
				if (currentTextField == null) {
					currentTextField = tf;
					currentPositionInCurrentTextField = currentTextField.getText().length();
				}
			}
			
		}
	}
	

	/**
	 * Splits the text into plain text segments and tag segments,
	 * where a tag starts with "$" and ends with "}".
	 */
	private ArrayList<String> getStringSegments() {
		// Example: "Hi ${a} there" yields "Hi ", "${a}", " there". The remainder is always added,
		// so "${a}" yields "${a}" and "", giving an empty field after a trailing tag.
		ArrayList<String> result = new ArrayList<String>();

		String tmpText = text;
		
		int locTagStart = -1, locTagEnd = -1;
		
		while ((locTagStart = tmpText.indexOf("$")) > -1) {

			if (locTagStart > 0 ) {
				String normalText = tmpText.substring(0, locTagStart);
				result.add(normalText);
				tmpText = tmpText.substring(locTagStart);
				locTagStart = 0;
			}
			
			// Finds the first "}" after the "$", so tags cannot nest.
			locTagEnd = tmpText.indexOf("}");
			if (locTagEnd < 0) {
				break;
			}
			
			String tagString = tmpText.substring(locTagStart, locTagEnd + 1);
			
			result.add(tagString);
			tmpText = tmpText.substring(locTagEnd + 1);
			
		}
		
		result.add(tmpText);
		
		return result;
	}
	


	private void createChildren() {
	}

	private Node createLine(String line) {
		HBox lineBox = new HBox();
		String cutRawText = line;
		
		
		int varLocation = -1;
		int currentIndex = 0;
		
		while ((varLocation = cutRawText.indexOf("$")) > -1) {

			String before = cutRawText.substring(0, varLocation);
			if (!before.trim().isEmpty()) {
				// this is a text field
			}
			
			
			cutRawText = cutRawText.substring(varLocation);
		}
		if (!cutRawText.trim().isEmpty()) {
			// this is a text field
		}
		return lineBox;
	}

	private ArrayList<String> getLineSegements(String line) {
		ArrayList<String> result = new ArrayList<String>();
		return result;
	}


	public void fit() {
		
	}
	


	/**
	 * Receives the whole rebuilt string after each change.
	 */
	public interface OnContentChangedListener {
		void onContentChanged(String content);
	}

	public Labeled getTextFieldPart() {
		return null;
	}
	
	public void setColor(String colorSecond, String color) {
		
		this.setStyle("-fx-background-color: " + colorSecond + ";" + 
				"-fx-background-radius: 5px; "
		);	
	}


	public OnContentChangedListener getListener() {
		return listener;
	}


	public void setListener(OnContentChangedListener listener) {
		this.listener = listener;
	}
	
	
	public void fit(TextField textfield, int minimumWidth) {
		Text text = new Text(textfield.getText());
	    text.setFont(textfield.getFont()); // Set the same font, so the size is the same
	    // Measures the text with the field's font and adds the horizontal padding; with the zero
	    // side padding set at creation, an empty field measures 0 and is raised to the minimum,
	    // e.g. 5.
	    double width = text.getLayoutBounds().getWidth() 
	       + textfield.getPadding().getLeft() + textfield.getPadding().getRight();
	    
	    width = Math.max(width, minimumWidth);
	    
	    // Setting preferred, minimum and maximum to the same width stops the row from stretching
	    // or shrinking the field.
	    textfield.setPrefWidth(width);
	    textfield.setMinWidth(width);
	    textfield.setMaxWidth(width);
	    textfield.positionCaret(textfield.getCaretPosition());

	}

}
