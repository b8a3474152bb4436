/*
 * Starts three threads that each wait forever on this instance, since nothing notifies it. One is
 * a daemon, and one has a quote in its name. The two non-daemon threads keep the VM alive.
 */
package jc.java.vm.javavmanalysis.util;

public class StupidFuck {
	
	public static void main(String[] args) {
		new StupidFuck();
	}
	
	public StupidFuck() {
		
		Thread t1;
		(t1 = new Thread(()->runShit(),"t1 d-mon")).setDaemon(true);
		t1.start();
		(t1 = new Thread(()->runShit(),"t2 pure")).setDaemon(false);
		t1.start();
		(t1 = new Thread(()->runShit(),"terminat\"R")).setDaemon(false);
		t1.start();
	}
	
	private void runShit() {
		synchronized (this) {
			try {
				wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
