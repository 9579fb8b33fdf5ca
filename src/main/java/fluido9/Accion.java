/*
 * Compares the event source by identity with the applet's three buttons and calls the matching
 * handler; an action from any other source is ignored.
 */
package fluido9;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hands each press of Empieza, Pausa and Paso to the applet's handler for that button.
 */
public class Accion implements ActionListener {
	FluidoApplet9 parent;

	public Accion(FluidoApplet9 p) {
		parent=p;
	}

	public void actionPerformed(ActionEvent e) {
		Object fuente=e.getSource();
		if (fuente==parent.btnEmpieza) parent.btnEmpieza_actionPerformed(e);
		else if (fuente==parent.btnPausa) parent.btnPausa_actionPerformed(e);
		else if (fuente==parent.btnPaso) parent.btnPaso_actionPerformed(e);
	}
}
