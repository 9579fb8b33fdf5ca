/*
 * Simulates and draws a cylindrical tank draining through a bottom orifice, and next to it a graph
 * of the water level h over time t. setNuevo sets the radii and resets the run, and each mover
 * call advances the clock by dt and recomputes h. paint lays out the scales, and update draws the
 * tank and graph into an off-screen image that is then copied to the screen. Mouse presses send
 * message 0 to the parent's thread and close the orifice, and dragging the marker image sets a new
 * starting level.
 */
package fluido9;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class MiCanvas extends Canvas implements MouseListener, MouseMotionListener
{
	FluidoApplet9 parent;
	
	int wAncho, wAlto, cAlto, cAncho,orgX, orgY;
	/**
	 * Lengths are kept in metres; h0 is the starting level and h is the current one.
	 */
	double escala; //1 m=escala px
	double rDeposito=0.10, rOrificio=0.01, h0=0.45,h=h0;
	/**
	 * cte is the rate at which the square root of h falls, so h(t) = (√h0 − cte·t)² and the level
	 * reaches zero at tMax = √h0/cte.
	 */
	double t=0, dt=0.05,tMax, cte;
	boolean bAbre=false;
	int nPuntos;
	boolean bArrastrarIzq=false;
	Rectangle marcaIzq= new Rectangle();
	int yMarca;
	Polygon grafica= new Polygon();
	
	Image imag;
	Graphics gBuffer;
	Dimension dim;

	public MiCanvas(FluidoApplet9 p) {
		parent=p;
		setBackground(Color.white);
		addMouseListener(this);
		addMouseMotionListener(this);
		marcaIzq.setSize(16,8);
	}

	/**
	 * Recomputes the pixel layout from the current size and font, and resets the marker to h0.
	 */
	void origenEscalas(Graphics g){
		wAncho = getSize().width;
		wAlto = getSize().height;
		cAlto = g.getFontMetrics().getHeight();
		cAncho = g.getFontMetrics().stringWidth("0");
		orgX = 4*cAncho;
		// 0.5 m fills the height minus two text lines; for example, 300 px height with a 15 px
		// line gives 540 px per metre.
		escala = (wAlto - 2 * cAlto) / 0.5;
		orgY = wAlto - cAlto - 3 * cAncho/2; //dejamos margen bajo el tubo
											//para que se vea el chorro
		posicionInicialMarcas();
	}
	
	void posicionInicialMarcas(){
		marcaIzq.x=orgX+(int)(escala*2*rDeposito)+cAncho/2;
		marcaIzq.y=orgY-(int)(escala*h0)-marcaIzq.height/2;
	}
	
	void setNuevo(double rDep, double rOrif){ //Damos dimensiones en cm
		rDeposito=rDep/100.0;
		rOrificio=rOrif/100.0;
		// A finite real cte needs an orifice radius smaller than the tank radius. Defaults R =
		// 0.10 m and r = 0.008 m give cte ≈ 6.4e-5·√49002 ≈ 0.0142.
		cte=rOrificio*rOrificio*Math.sqrt(4.9/(rDeposito*rDeposito*rDeposito*rDeposito-rOrificio*rOrificio*rOrificio*rOrificio));
		posicionInicialMarcas();
		bArrastrarIzq=false;
		h=h0;
		t=0;
		grafica.npoints=0;
		bAbre=true;
		// With h0 = 0.45 m and the default cte, this is √0.45/0.0142 ≈ 47 s, which fits the 50 s
		// time axis.
		tMax=Math.sqrt(h0)/cte;
		nPuntos=0;
		repaint();
	}
	
	void mover(){
		// h is computed for the current t before t advances. A step reopens the orifice that a press
		// on the canvas closed; the first step past tMax empties the tank, sends 0 and closes it.
		h=(Math.sqrt(h0)-cte*t)*(Math.sqrt(h0)-cte*t);
		if (t>tMax){ 
			h=0;
			parent.hilo.putMsg(0);
			bAbre=false;
		}
		else bAbre=true;
		t+=dt;
		// nPuntos counts steps; grafico plots one point every third step, which is every 0.15 s.
		nPuntos++;
		repaint();
	}

	void dispositivo(Graphics g){
		tubo(g);		
		grafico(g);
	}
	
	void tubo(Graphics g){
		int anchoTubo=(int)(escala*2*rDeposito);
		g.setColor(Color.black);
		g.drawLine(orgX, orgY, orgX, 0); //Paredes del depósito, dos líneas por lado
		g.drawLine(orgX-1, orgY, orgX-1, 0);
		g.drawLine(orgX+anchoTubo, orgY, orgX+anchoTubo, 0);
		g.drawLine(orgX+anchoTubo+1, orgY, orgX+anchoTubo+1, 0);
		
		// The bottom is drawn as two segments that leave a gap of 2·radio pixels centred under the
		// tank for the orifice.
		int radio=(int)(rOrificio*escala);
		g.drawLine(orgX, orgY, orgX+anchoTubo/2-radio, orgY);
		g.drawLine(orgX, orgY+1, orgX+anchoTubo/2-radio, orgY+1);
		g.drawLine(orgX+anchoTubo/2+radio, orgY, orgX+anchoTubo, orgY);
		g.drawLine(orgX+anchoTubo/2+radio, orgY+1, orgX+anchoTubo, orgY+1);

		g.setColor(Color.cyan);
		int y1=(int)(escala*h);
		g.fillRect(orgX+1, orgY-y1, anchoTubo-2, y1);
		// When open, the jet is a trapezoid that widens by one character width on each side down
		// to the bottom edge; when closed, a red bar covers the gap.
		if (bAbre){
			Polygon pol=new Polygon();
			pol.addPoint(orgX+anchoTubo/2-radio, orgY);
			pol.addPoint(orgX+anchoTubo/2+radio, orgY);
			pol.addPoint(orgX+anchoTubo/2+radio+cAncho, wAlto);
			pol.addPoint(orgX+anchoTubo/2-radio-cAncho, wAlto);
			g.fillPolygon(pol);
		}
		else{
			g.setColor(Color.red);
			g.drawLine(orgX+anchoTubo/2-radio, orgY, orgX+anchoTubo/2+radio, orgY);
			g.drawLine(orgX+anchoTubo/2-radio, orgY+1, orgX+anchoTubo/2+radio, orgY+1);
		}

		g.setColor(Color.black);
		// Shows h in centimetres with one decimal: 0.4523 m becomes 452/10 = 45.2.
		String texto=String.valueOf((double)Math.round(h*1000)/10);
		g.drawString(texto, orgX+anchoTubo-4*cAncho,orgY-y1);
		
		// Long ticks with labels every 10 cm, short ticks every 1 cm, and a cross mark at each 5;
		// the loop stops at 50 cm so no minor ticks are drawn above the top label.
		for (int i=0; i<=50; i+=10){
			y1=orgY-(int)(i*escala/100);
			g.drawLine(orgX, y1, orgX-cAncho, y1);
			texto=String.valueOf(i);
			g.drawString(texto,(orgX-cAncho-g.getFontMetrics().stringWidth(texto)),y1 +cAlto/4);
			if (i==50) break;
			for (int j=1; j<10; j++){
				y1=orgY-(int)((i+j)*escala/100);
			    g.drawLine(orgX, y1, orgX-cAncho/2, y1);
				if(j==5) g.drawLine(orgX-cAncho/2, y1, orgX+cAncho/2, y1);
			}
		}
		
		g.drawImage(parent.marca, marcaIzq.x, marcaIzq.y, this);
		
	}
	
	void grafico(Graphics g){
		int orgXGraf=orgX+(int)(2*rDeposito*escala)+2*cAlto+5*cAncho;
		// Pixels per second, chosen so that 50 s spans the width left after the tank.
		double escTiempo=(wAncho-orgXGraf-2*cAncho)/50.0;//50. representa el tiempo máximo en graf
		g.setColor(Color.black);
		g.drawLine(orgXGraf, orgY, wAncho, orgY);
		g.drawLine(orgXGraf, orgY, orgXGraf, 0);
		g.drawString("h (cm)",orgXGraf+cAncho, cAlto);
		
		for (int i=0; i<=50; i+=10){
			int y1=orgY-(int)(i*escala/100);
			g.drawLine(orgXGraf, y1, orgXGraf-cAncho, y1);
			String texto=String.valueOf(i);
			g.drawString(texto,(orgXGraf-cAncho-g.getFontMetrics().stringWidth(texto)),y1 +cAlto/4);
			if (i==50) break;
			for (int j=1; j<10; j++){
				y1=orgY-(int)((i+j)*escala/100);
			    g.drawLine(orgXGraf, y1, orgXGraf-cAncho/2, y1);
				if(j==5) g.drawLine(orgXGraf-cAncho/2, y1, orgXGraf+cAncho/2, y1);
			}
		}
		g.drawString("t (s)", wAncho-4*cAncho, orgY-cAncho/2);
		for(int i=0; i<=50; i+=5){
			int x1=orgXGraf+(int)(i*escTiempo);
			g.drawLine(x1, orgY+cAncho, x1, orgY);
			String texto=String.valueOf(i);
			g.drawString(texto,(x1-g.getFontMetrics().stringWidth(texto)/2),orgY +cAncho+cAlto);
			if (i==50) break;
			for (int j=1; j<5; j++){
				x1=orgXGraf+(int)((i+j)*escTiempo);
			    g.drawLine(x1, orgY+cAncho/2, x1, orgY);
			}
		}
		
		String texto=String.valueOf((double)Math.round(t*10)/10);
		g.drawString("tiempo (s) :"+texto, wAncho-14*cAncho, cAlto);
		
		int x1=orgXGraf+(int)(escTiempo*t);
		int y1=orgY-(int)(escala*h);
		if (bAbre){
			// Points are added only while the orifice is open, so repaints during a pause or a
			// drag do not lengthen the curve, which persists until setNuevo or mouseReleased
			// clears it.
			if (nPuntos%3==0){
				grafica.addPoint(x1,y1);
			}
		}
		
		g.setColor(Color.blue);
		g.drawPolyline(grafica.xpoints, grafica.ypoints, grafica.npoints);
	}

	/**
	 * Only a system paint recomputes the layout; repaint goes straight to update and reuses the
	 * previous values.
	 */
	public void paint(Graphics g){
		origenEscalas(g);
		update(g);
	}

	public void update(Graphics g) {
		Dimension d = getSize();
		// The buffer is created on first use and again on any resize; the null check
		// short-circuits before dim, which is still null, is read.
		if((gBuffer == null) || (d.width != dim.width) || (d.height != dim.height)) {
			dim = d;
			imag = createImage(d.width, d.height);
			gBuffer = imag.getGraphics();
		}
		gBuffer.setColor(getBackground());
		gBuffer.fillRect(0, 0, d.width, d.height);
		gBuffer.setColor(Color.black);
		dispositivo(gBuffer);
		g.drawImage(imag, 0, 0, null);
	}
	
    public void mousePressed(MouseEvent ev) {
		parent.hilo.putMsg(0); //Pausa al pulsar el ratón
		bAbre=false;
		// A press on the marker starts a drag and remembers the pointer's y, so later moves are
		// applied as deltas.
		if (marcaIzq.contains(ev.getX(), ev.getY())){
			yMarca=ev.getY();
			bArrastrarIzq=true;
		}
	}
	
	public void mouseReleased(MouseEvent ev) {
		if (bArrastrarIzq){
			bArrastrarIzq=false;
			marcaIzq.y+=ev.getY()-yMarca;
			// Converts the marker's centre back to a level and clamps it to the 0–0.5 m scale,
			// then snaps the marker to that level.
			h=(orgY-marcaIzq.y-marcaIzq.height/2)/escala;
			if(h<0) h=0;
			if(h>0.5) h=0.5;
			marcaIzq.y=orgY-(int)(h*escala)-marcaIzq.height/2;
		}
		// Runs on every release, so the current level becomes the start level even without
		// dragging; the clock and the curve start again from it, as in setNuevo.
		h0=h;
		t=0;
		tMax=Math.sqrt(h0)/cte;
		grafica.npoints=0;
		yMarca=ev.getY();
		repaint();
    }
    
    public void mouseDragged(MouseEvent ev) {
		// y1 is the pixel row of the 0.5 m top; the marker moves only while its centre lies
		// between that row and the bottom.
		int y1=orgY-(int)(0.5*escala);
		if (bArrastrarIzq){
        	if((marcaIzq.y +marcaIzq.height/2)<=orgY && (marcaIzq.y +marcaIzq.height/2)>=y1){
				marcaIzq.y+=ev.getY()-yMarca;
				h=(orgY-marcaIzq.y-marcaIzq.height/2)/escala;
				if(h<0) h=0;
				if (h>0.5) h=0.5;
				marcaIzq.y=orgY-(int)(h*escala)-marcaIzq.height/2;//Esto no cambia el aspecto, sólo evita 
		//que se salgan las marcas si el ratón se sale del Canvas
			}
		}
		yMarca=ev.getY();
		repaint();
    }
    
    public void mouseMoved(MouseEvent ev) {
    }
    
    public void mouseClicked(MouseEvent ev) {
    }
    public void mouseEntered(MouseEvent ev) {
    }
    public void mouseExited(MouseEvent ev) {
    }
}
