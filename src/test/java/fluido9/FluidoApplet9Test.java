/*
 * Builds a host for the applet from a dynamic proxy, shows it in a Frame and waits for the canvas
 * scale. It then checks the start state, run, pause and step, marker dragging, resizing, the
 * radius bars and field checks. Events are dispatched on the test thread while hilo advances the
 * simulation, so tests sleep to let it step.
 */
package fluido9;

import static org.junit.Assert.*;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Button;
import java.awt.Frame;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Starts the applet as its host does (parameters, document base holding marcaIzq.gif, init, a
 * shown window) and drives it through its buttons, bars, fields and canvas mouse events.
 */
public class FluidoApplet9Test {
	FluidoApplet9 applet;
	MiCanvas canvas;
	Frame marco=new Frame();

	@Before
	public void abrir() throws Exception {
		URL base=new File("src/main/jnlp/").toURI().toURL();
		// One proxy acts as both stub and context, so getAppletContext returns the proxy itself;
		// getParameter gives 640 for WIDTH and 420 for any other name.
		Object anfitrion=Proxy.newProxyInstance(AppletStub.class.getClassLoader(),
				new Class<?>[]{AppletStub.class, AppletContext.class}, (p, m, a) -> {
			switch (m.getName()) {
				case "getParameter": return a[0].equals("WIDTH") ? "640" : "420";
				case "getDocumentBase": return base;
				case "getAppletContext": return p;
				case "getImage": return Toolkit.getDefaultToolkit().getImage((URL)a[0]);
				// Methods returning boolean get false, because a null could not become a
				// primitive; all others get null.
				default: return m.getReturnType()==boolean.class ? false : null;
			}
		});
		applet=new FluidoApplet9();
		applet.setStub((AppletStub)anfitrion);
		applet.init();
		canvas=applet.canvas;
		marco.add(applet);
		marco.setSize(660, 460);
		// The loop below polls until canvas.escala is nonzero, since later tests turn pixels into
		// metres with it.
		marco.setVisible(true);
		while (canvas.escala==0) Thread.sleep(20);
	}

	@After
	public void cerrar() {
		// The InterruptedException from wait or sleep ends hilo's run, so the thread does not
		// outlive the test.
		applet.hilo.interrupt();
		marco.dispose();
	}

	void pulsar(Button b) {
		// dispatchEvent runs the listeners on the calling thread, so the handler has finished when
		// pulsar returns.
		b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel()));
	}

	void escribir(TextField campo, String texto) {
		// Calling the focus listeners directly gives ValidaDouble a gain and a loss without real
		// keyboard focus.
		for (FocusListener l : campo.getFocusListeners()) l.focusGained(new FocusEvent(campo, FocusEvent.FOCUS_GAINED));
		campo.setText(texto);
		for (FocusListener l : campo.getFocusListeners()) l.focusLost(new FocusEvent(campo, FocusEvent.FOCUS_LOST));
	}

	void raton(int id, int x, int y) {
		// One left-button event with no modifiers and a click count of 1, at canvas coordinates.
		canvas.dispatchEvent(new MouseEvent(canvas, id, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1));
	}

	@Test
	public void abreListo() {
		assertSame(applet, canvas.getParent());
		assertEquals("10.0", applet.textDeposito.getText());
		assertEquals("0.8", applet.textOrificio.getText());
		assertTrue(applet.btnEmpieza.isEnabled());
		assertFalse(applet.btnPausa.isEnabled());
		assertFalse(applet.btnPaso.isEnabled());
		// A width of 16 shows that marcaIzq.gif loaded from the document base through the proxy's
		// getImage.
		assertEquals(16, applet.marca.getWidth(null));
		assertTrue(applet.hilo.isAlive());
		assertEquals(0, canvas.t, 0);
	}

	@Test(timeout=15000)
	public void vaciadoSeParaSoloPasadoTMax() throws Exception {
		escribir(applet.textDeposito, "5");
		escribir(applet.textOrificio, "1.5");
		long inicio=System.currentTimeMillis();
		pulsar(applet.btnEmpieza);
		// tMax is already set when pulsar returns, before hilo takes any step.
		assertEquals(3.35, canvas.tMax, 0.01);
		assertTrue(canvas.bAbre);
		while (canvas.bAbre) Thread.sleep(20);
		// One step of 0.05 s every 50 ms: the clock keeps real time.
		assertTrue(System.currentTimeMillis()-inicio>=3300);
		double t=canvas.t;
		assertTrue(t>canvas.tMax);
		assertEquals(0, canvas.h, 0.001);
		// Once the run has stopped itself, no further step follows.
		Thread.sleep(200);
		assertEquals(t, canvas.t, 0);
	}

	@Test(timeout=10000)
	public void pausaParaYContinuaSigue() throws Exception {
		pulsar(applet.btnEmpieza);
		Thread.sleep(200);
		pulsar(applet.btnPausa);
		assertEquals("Continua", applet.btnPausa.getLabel());
		double t=canvas.t;
		assertTrue(t>0);
		Thread.sleep(200);
		assertEquals(t, canvas.t, 0);
		pulsar(applet.btnPausa);
		assertEquals("  Pausa  ", applet.btnPausa.getLabel());
		Thread.sleep(200);
		assertTrue(canvas.t>t);
	}

	@Test(timeout=10000)
	public void pasoAvanzaUnSoloPaso() throws Exception {
		pulsar(applet.btnEmpieza);
		pulsar(applet.btnPausa);
		double t=canvas.t;
		pulsar(applet.btnPaso);
		// The wait gives hilo time for its single step, which must move the clock by exactly one
		// dt.
		Thread.sleep(300);
		assertEquals(t+canvas.dt, canvas.t, 1e-9);
		assertEquals("Continua", applet.btnPausa.getLabel());
		// Continua runs again after a step.
		pulsar(applet.btnPausa);
		Thread.sleep(200);
		assertTrue(canvas.t>t+canvas.dt);
	}

	@Test(timeout=10000)
	public void arrastrarMarcaFijaNivelInicial() throws Exception {
		pulsar(applet.btnEmpieza);
		Thread.sleep(100);
		// Pressing 8 px right and 4 px down from the marker's corner hits the middle of the 16 px
		// image; the press alone clears bAbre.
		int x=canvas.marcaIzq.x+8, y=canvas.marcaIzq.y+4;
		raton(MouseEvent.MOUSE_PRESSED, x, y);
		assertFalse(canvas.bAbre);
		raton(MouseEvent.MOUSE_DRAGGED, x, y+100);
		raton(MouseEvent.MOUSE_RELEASED, x, y+100);
		// The level starts at 0.45 m, and 100 px down lowers it by 100/escala m, within 1.5 px.
		assertEquals(0.45-100/canvas.escala, canvas.h0, 1.5/canvas.escala);
		// Paused, with the clock started again at the new level.
		Thread.sleep(150);
		assertEquals(0, canvas.t, 0);
		// A step goes on from that level, with the orifice open again.
		pulsar(applet.btnPaso);
		Thread.sleep(300);
		assertEquals(canvas.h0, canvas.h, 1e-12);
		assertTrue(canvas.bAbre);
		// Dragged far past either end of the scale, the level stops at 0 or 50 cm.
		y=canvas.marcaIzq.y+4;
		raton(MouseEvent.MOUSE_PRESSED, x, y);
		raton(MouseEvent.MOUSE_DRAGGED, x, y+1000);
		raton(MouseEvent.MOUSE_RELEASED, x, y+1000);
		assertEquals(0, canvas.h0, 0);
		y=canvas.marcaIzq.y+4;
		raton(MouseEvent.MOUSE_PRESSED, x, y);
		raton(MouseEvent.MOUSE_DRAGGED, x, y-1000);
		raton(MouseEvent.MOUSE_RELEASED, x, y-1000);
		assertEquals(0.5, canvas.h0, 1/canvas.escala);
		pulsar(applet.btnEmpieza);
		// The run drains from 50 cm: sqrt(h)/cte s, not the 47 s of the 45 cm start.
		assertEquals(Math.sqrt(0.5)/canvas.cte, canvas.tMax, 0.05);
	}

	@Test(timeout=10000)
	public void redimensionarRehaceLaEscala() throws Exception {
		double escala=canvas.escala;
		marco.setSize(860, 660);
		while (canvas.escala==escala) Thread.sleep(20);
		assertEquals(canvas.getSize().height, canvas.wAlto);
		// The marker's top stays 4 px above the level line, recomputed with the new scale.
		assertEquals(canvas.orgY-(int)(canvas.escala*canvas.h0)-4, canvas.marcaIzq.y);
	}

	@Test
	public void barrasFijanRadios() {
		// Scrollbar.setValue fires no AdjustmentEvent, so each bar's event is dispatched by hand.
		applet.sbDeposito.setValue(90);
		applet.sbDeposito.dispatchEvent(new AdjustmentEvent(applet.sbDeposito, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, 90));
		applet.sbOrificio.setValue(0);
		applet.sbOrificio.dispatchEvent(new AdjustmentEvent(applet.sbOrificio, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, 0));
		// The bar ends give 20 cm and 0.1 cm; Empieza then carries them into the canvas as metres.
		assertEquals("20.0", applet.textDeposito.getText());
		assertEquals("0.1", applet.textOrificio.getText());
		pulsar(applet.btnEmpieza);
		assertEquals(0.20, canvas.rDeposito, 1e-12);
		assertEquals(0.001, canvas.rOrificio, 1e-12);
	}

	@Test
	public void camposRechazanLoQueNoEsNumero() {
		// Both fields share one ValidaDouble, so its saved text belongs to whichever field gained
		// focus last.
		assertSame(applet.textDeposito.getFocusListeners()[0], applet.textOrificio.getFocusListeners()[0]);
		escribir(applet.textDeposito, "abc");
		assertEquals("10.0", applet.textDeposito.getText());
		escribir(applet.textOrificio, "1.2");
		assertEquals("1.2", applet.textOrificio.getText());
		// An empty text also fails to parse and is reverted.
		escribir(applet.textDeposito, "");
		assertEquals("10.0", applet.textDeposito.getText());
		pulsar(applet.btnEmpieza);
		// The accepted 1.2 cm reaches the canvas as 0.012 m.
		assertEquals(0.012, canvas.rOrificio, 1e-12);
	}
}
