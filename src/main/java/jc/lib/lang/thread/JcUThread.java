package jc.lib.lang.thread;

public class JcUThread {

	/** Sleeps pMs milliseconds; an interrupt is printed and ends the sleep early. */
	public static void sleep(int pMs) {
		try {
			Thread.sleep(pMs);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
