/*
 * Builds the applet's interface around a drawing canvas and a worker thread: two text fields with
 * matching sliders hold the orifice and tank radii in centimetres, and three buttons drive the
 * run. Pressing Empieza passes both radii to the canvas through setNuevo and then sends message 2
 * to the thread. Pausa alternates between sending 0 and 2, and Paso sends 1. The pause state lives
 * in bPausa, which is shared by these three handlers.
 */
package fluido9;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;

public class FluidoApplet9 extends Applet {
	Panel bevelPanel1 = new Panel();
	Button btnEmpieza = new Button();
	Panel bevelPanel4 = new Panel();
	Panel bevelPanel5 = new Panel();
	Panel bevelPanel6 = new Panel();
	Label label1 = new Label();
	TextField textOrificio = new TextField();
	Label label2 = new Label();
	TextField textDeposito = new TextField();
	FlowLayout flowLayout3 = new FlowLayout();
	FlowLayout flowLayout4 = new FlowLayout();
	BorderLayout borderLayout4 = new BorderLayout();
	Button btnPausa = new Button();
	Button btnPaso = new Button();
	Panel bevelPanel8 = new Panel();
	Panel bevelPanel9 = new Panel();
	Scrollbar sbDeposito = new Scrollbar();
	BorderLayout borderLayout3 = new BorderLayout();
	Scrollbar sbOrificio = new Scrollbar();
	BorderLayout borderLayout5 = new BorderLayout();
	BorderLayout borderLayout2 = new BorderLayout();
	FlowLayout flowLayout1 = new FlowLayout();

	MiCanvas canvas;
	Hilo hilo;
	/**
	 * True while the pause button reads "Pausa", so its next press sends 0; false while it reads
	 * "Continua", so its next press sends 2.
	 */
	boolean bPausa=true;
	Image marca;

	public void init() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void jbInit() throws Exception{
		// The size comes from the applet parameters; a missing or non-numeric value makes parseInt
		// throw, and init only prints the stack trace.
		int ancho=Integer.parseInt(getParameter("WIDTH"));
		int alto=Integer.parseInt(getParameter("HEIGHT"));
		setSize(new Dimension(ancho, alto));
		canvas = new MiCanvas(this);
		hilo = new Hilo(this);
		bevelPanel1.setBackground(Color.lightGray);
		bevelPanel1.setLayout(borderLayout2);
		setLayout(borderLayout4);
		Accion accion = new Accion(this);
		btnEmpieza.addActionListener(accion);
		btnPaso.addActionListener(accion);
		btnPausa.addActionListener(accion);
		btnEmpieza.setLabel("Empieza");
		bevelPanel5.setBackground(Color.gray);
		btnPausa.setLabel("  Pausa  ");
		btnPaso.setLabel("Paso");
		bevelPanel9.setLayout(borderLayout5);
		bevelPanel8.setLayout(borderLayout3);
		// The starting slider values agree with the starting text: 30 maps to 10.0 cm and 45 maps
		// to 0.8 cm through the adjustment methods below.
		sbDeposito.setValue(30);
		sbDeposito.setOrientation(Scrollbar.HORIZONTAL);
		Barra barra = new Barra(this);
		sbDeposito.addAdjustmentListener(barra);
		sbOrificio.addAdjustmentListener(barra);
		sbOrificio.setValue(45);
		flowLayout1.setVgap(10);
		sbOrificio.setOrientation(Scrollbar.HORIZONTAL);
		bevelPanel6.setLayout(flowLayout4);
		bevelPanel4.setLayout(flowLayout3);
		bevelPanel5.setLayout(flowLayout1);
		label1.setText("Radio orificio(cm)");
		ValidaDouble valDouble=new ValidaDouble();
		textOrificio.addFocusListener(valDouble);
		textDeposito.addFocusListener(valDouble);
		textOrificio.setText("0.8");
		textOrificio.setColumns(4);
		label2.setText("Radio depósito(cm)");
		textDeposito.setText("10.0");
		textDeposito.setColumns(3);
		flowLayout3.setAlignment(FlowLayout.RIGHT);
		flowLayout3.setVgap(1);
		flowLayout4.setAlignment(FlowLayout.RIGHT);
		flowLayout4.setVgap(1);
		add(canvas, BorderLayout.CENTER);
		add(bevelPanel1, BorderLayout.SOUTH);
		bevelPanel1.add(bevelPanel5, BorderLayout.EAST);
		bevelPanel5.add(btnEmpieza, null);
		bevelPanel5.add(btnPausa, null);
		bevelPanel5.add(btnPaso, null);
		bevelPanel1.add(bevelPanel8, BorderLayout.WEST);
		bevelPanel8.add(bevelPanel6, BorderLayout.CENTER);
		bevelPanel6.add(label2, null);
		bevelPanel6.add(textDeposito, null);
		bevelPanel8.add(sbDeposito, BorderLayout.SOUTH);
		bevelPanel1.add(bevelPanel9, BorderLayout.CENTER);
		bevelPanel9.add(bevelPanel4, BorderLayout.CENTER);
		bevelPanel4.add(label1, null);
		bevelPanel4.add(textOrificio, null);
		bevelPanel9.add(sbOrificio, BorderLayout.SOUTH);

		// Pause and step stay disabled until the first start, so the thread receives no message
		// before setNuevo has given the canvas its radii.
		btnPausa.setEnabled(false);
		btnPaso.setEnabled(false);

		// Blocks until the marker image has loaded or failed, so the canvas has the image before
		// the thread starts and drawing begins.
		MediaTracker tracker=new MediaTracker(this);
		marca=getImage(getDocumentBase(), "marcaIzq.gif");
		tracker.addImage(marca,0);
		try{
			tracker.waitForID(0);
		}
		catch (InterruptedException e){}

		// The thread is started only after the layout and the image are ready.
		hilo.start();
	}

	/**
	 * Starts a fresh run: the toggle returns to its "Pausa" state, the radii are re-read from the
	 * text, and the canvas is reset before message 2 is sent.
	 */
	void btnEmpieza_actionPerformed(ActionEvent e){
		btnPausa.setEnabled(true);
		btnPaso.setEnabled(true);
		btnPausa.setLabel("  Pausa  ");
		bPausa=true;
		// Double.valueOf throws NumberFormatException if a field does not hold a number.
		double rOrificio = Double.valueOf(textOrificio.getText()).doubleValue();
		double rDeposito= Double.valueOf(textDeposito.getText()).doubleValue();
		canvas.setNuevo(rDeposito, rOrificio);
		hilo.putMsg(2);
	}

	void btnPausa_actionPerformed(ActionEvent e) {
		if (bPausa) {
			hilo.putMsg(0);
        	btnPausa.setLabel("Continua");
			bPausa=false;
		}
		else{
			btnPausa.setLabel("  Pausa  ");
			hilo.putMsg(2);
			bPausa=true;
		}
	}
	/**
	 * Sends 1 and leaves the toggle in its "Continua" state, so the next press of the pause button
	 * sends 2.
	 */
	void btnPaso_actionPerformed(ActionEvent e) {
        	hilo.putMsg(1);
			btnPausa.setLabel("Continua");
		bPausa=false;
	}

	public String getAppletInfo() {
		return "(C) Autor Ejemplo. Universidad Ejemplo";
	}

	void sbOrificio_adjustmentValueChanged(AdjustmentEvent e) {
		// AWT's default scrollbar values run from 0 to 90, which gives 0.1 to 1.5 cm; value 45
		// gives 0.1+1.4*0.5 = 0.8. Rounding to hundredths keeps two decimals.
		double valor=(0.1+1.4*sbOrificio.getValue()/90);
		textOrificio.setText(String.valueOf((double)Math.round(valor*100)/100));
	}

	void sbDeposito_adjustmentValueChanged(AdjustmentEvent e) {
		// Maps 0 to 90 onto 5 to 20 cm; value 30 gives 5+15*30/90 = 10.0.
		double valor=(5+15.0*sbDeposito.getValue()/90);
		textDeposito.setText(String.valueOf((double)Math.round(valor*100)/100));
	}
}
