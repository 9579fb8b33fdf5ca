/*
 * Compares the source by identity with the applet's two scrollbars and calls that bar's handler;
 * events from any other source do nothing.
 */
package fluido9;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

/**
 * Hands each move of a radius scrollbar to the applet's handler for that scrollbar.
 */
public class Barra implements AdjustmentListener {
	FluidoApplet9 parent;

	public Barra(FluidoApplet9 p) {
		parent=p;
	}

	public void adjustmentValueChanged(AdjustmentEvent e) {
		if (e.getSource()==parent.sbDeposito) parent.sbDeposito_adjustmentValueChanged(e);
		else if (e.getSource()==parent.sbOrificio) parent.sbOrificio_adjustmentValueChanged(e);
	}
}
