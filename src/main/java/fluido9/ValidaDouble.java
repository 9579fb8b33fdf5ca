/*
 * One instance can serve several fields, because valor holds the text of whichever field gained
 * focus last.
 */
package fluido9;

import java.awt.TextField;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Refuses a text that is no number when its field loses focus, and gives the field back the text
 * it held when it gained focus.
 */
public class ValidaDouble implements FocusListener {
	String valor;

	public void focusGained(FocusEvent e) {
		valor=((TextField)e.getSource()).getText();
	}

	public void focusLost(FocusEvent e) {
		TextField campo=(TextField)e.getSource();
		try {
			// The parsed value is discarded; only whether parsing throws matters.
			Double.valueOf(campo.getText());
		} catch (NumberFormatException ex) {
			campo.setText(valor);
		}
	}
}
