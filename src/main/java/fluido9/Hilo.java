/*
 * Waits on its own monitor until putMsg from the event thread sets a nonzero msg, then calls the
 * canvas's mover once per pass.
 */
package fluido9;

/**
 * Runs the simulation. putMsg(0) stops it, putMsg(1) makes one step and stops, putMsg(2) makes a
 * step every 50 ms, which is dt, so the clock runs at real speed. It starts stopped.
 */
public class Hilo extends Thread {
	FluidoApplet9 parent;
	int msg=0;

	public Hilo(FluidoApplet9 p) {
		parent=p;
	}

	public synchronized void putMsg(int m) {
		msg=m;
		notify();
	}

	public void run() {
		try {
			while (true) {
				int m;
				// The step runs under the lock, so a message sent from the event thread after it
				// (Empieza after a run stopped itself past tMax) is not lost to mover's own 0.
				synchronized (this) {
					while (msg==0) wait();
					m=msg;
					if (m==1) msg=0;
					parent.canvas.mover();
				}
				// Sleeping outside the lock lets putMsg change msg between steps; an interrupt
				// during wait or sleep ends run.
				if (m==2) sleep(50);
			}
		} catch (InterruptedException e) {
		}
	}
}
