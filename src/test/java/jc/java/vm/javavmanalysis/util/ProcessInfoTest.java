/*
 * Attaches to a child JVM and checks that the target's name comes from its command.
 * getThreads(false) returns the cached list, while getThreads(true) builds a new one. After close,
 * a forced read fails.
 */
package jc.java.vm.javavmanalysis.util;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.tools.attach.VirtualMachine;

import java.io.IOException;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import jc.java.vm.javavmanalysis.JcJavaVmAnalysisTest;

public class ProcessInfoTest {

	@Test @Timeout(60) void readsCommandCachesThreadsUntilForcedAndDetachesOnClose() throws Exception {
		final Process target = JcJavaVmAnalysisTest.startJvm(StupidFuck.class.getName());
		try {
			final String pid = String.valueOf(target.pid());
			// Attach is tried only once the child is listed as an attachable JVM.
			while (VirtualMachine.list().stream().noneMatch(d -> d.id().equals(pid)))
				Thread.sleep(50);
			final ProcessInfo pi = new ProcessInfo(VirtualMachine.attach(pid));
			assertEquals(StupidFuck.class.getName(), pi.getName().toString());
			final ArrayList<ThreadInfo> threads = pi.getThreads(false);
			assertFalse(threads.isEmpty());
			assertSame(threads, pi.getThreads(false));
			assertNotSame(threads, pi.getThreads(true));
			pi.close();
			// After close the VM is detached, so a forced dump throws IOException.
			assertThrows(IOException.class, () -> pi.getThreads(true));
		} finally {
			target.destroy();
		}
	}
}
