/*
 * Feeds single thread-dump header lines to ThreadInfo and checks each parsed field, the daemon
 * flag, defaults for a line without a "#n" number, and the failure on a line without nid.
 */
package jc.java.vm.javavmanalysis.util;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

public class ThreadInfoTest {

	@Test void parsesNameWithQuoteAndAllFields() {
		// The name is taken between the first and last quote around it, so the inner quote stays:
		// terminat"R.
		final ThreadInfo ti = new ThreadInfo("\"terminat\"R\" #14 prio=5 os_prio=0 cpu=0.16ms elapsed=12.43s tid=0x00007f35e8121900 nid=0x94e in Object.wait()  [0x00007f35e7ffe000]");
		assertEquals("terminat\"R", ti.getName().toString());
		assertEquals(14, ti.getNumer());
		assertEquals(5, ti.getPrio());
		assertEquals(0, ti.getOsPrio());
		assertEquals("0.16ms", ti.getCPU());
		assertEquals("12.43s", ti.getElapsedTime());
		assertEquals("0x00007f35e8121900", ti.getThreadId());
		assertEquals("0x94e", ti.getNativeThreadId());
		// The state keeps everything after the nid value, double space and bracketed address
		// included.
		assertEquals("in Object.wait()  [0x00007f35e7ffe000]", ti.getState());
		assertFalse(ti.isDaemon());
	}

	@Test void daemonFlagAndLineWithoutNumber() {
		assertTrue(new ThreadInfo("\"t1 d-mon\" #12 daemon prio=5 os_prio=0 cpu=0.26ms elapsed=1.29s tid=0x00007f878c13eb90 nid=0x842 in Object.wait()  [0x00007f8759efe000]").isDaemon());
		// With no "#n" the number is 0, and the trailing spaces are cut from the state "runnable".
		final ThreadInfo vm = new ThreadInfo("\"VM Thread\" os_prio=0 cpu=3.07ms elapsed=12.45s tid=0x00007f35e80f3a90 nid=0x940 runnable  ");
		assertEquals("VM Thread", vm.getName().toString());
		assertEquals(0, vm.getNumer());
		assertEquals("0x940", vm.getNativeThreadId());
		assertEquals("runnable", vm.getState());
	}

	@Test void lineWithoutNidThrows() {
		// Without a nid field the parser cannot find the state and throws IllegalStateException.
		assertThrows(IllegalStateException.class, () -> new ThreadInfo("\"t2 pure\" #13 prio=5 os_prio=0 cpu=0.17ms elapsed=1.29s tid=0x00007f878c13fcc0 in Object.wait()"));
	}
}
