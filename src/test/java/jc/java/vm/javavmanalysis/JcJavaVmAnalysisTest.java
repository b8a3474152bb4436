/*
 * Tests the JVM scanner end to end by starting it and a target as child JVMs and reading the
 * scanner's standard output line by line. The first two lines echo the settings. In verbose mode
 * the scanner then prints a ProcessInfo header per JVM, followed by tab-indented ThreadInfo lines.
 */
package jc.java.vm.javavmanalysis;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ProcessBuilder.Redirect;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import jc.java.vm.javavmanalysis.util.StupidFuck;

public class JcJavaVmAnalysisTest {

	/** Starts a child JVM on the test's own java and class path, with the attach export. */
	public static Process startJvm(String... pArgs) throws IOException {
		// The child uses this JVM's own java binary and class path, so it sees the test classes;
		// the export opens sun.tools.attach to unnamed-module code.
		final List<String> cmd = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"--add-exports", "jdk.attach/sun.tools.attach=ALL-UNNAMED", "-cp", System.getProperty("java.class.path")));
		cmd.addAll(List.of(pArgs));
		// Discarding stderr means no unread error pipe can fill and stall the child.
		return new ProcessBuilder(cmd).redirectError(Redirect.DISCARD).start();
	}

	private static BufferedReader output(Process pProcess) {
		return new BufferedReader(new InputStreamReader(pProcess.getInputStream()));
	}

	@Test void verboseScanListsTheTargetsThreads() throws Exception {
		final Process target = startJvm(StupidFuck.class.getName());
		final Process scanner = startJvm(JcJavaVmAnalysis.class.getName(), "200", "v");
		try {
			// readLine blocks with no limit, so the preemptive timeout aborts a scanner that never
			// prints the target.
			assertTimeoutPreemptively(Duration.ofSeconds(60), () -> {
				final BufferedReader in = output(scanner);
				assertEquals("Sleep cycle: 200ms", in.readLine());
				assertEquals("Verbose output: true", in.readLine());
				final String head = "ProcessInfo [mThreads=", tail = ", mName=" + StupidFuck.class.getName() + "]";
				while (true) {
					final String line = in.readLine();
					assertNotNull(line);
					// Lines for other JVMs, such as the scanner itself, are skipped until the
					// target's header appears.
					if (line.startsWith(head) == false || line.endsWith(tail) == false)
						continue;
					// For "ProcessInfo [mThreads=17, mName=<target>]", the text between head and
					// tail is "17".
					final int count = Integer.parseInt(line.substring(head.length(), line.length() - tail.length()));
					final List<String> threads = new ArrayList<>();
					// The listing ends at the first line without a leading tab.
					for (String t = in.readLine(); t.startsWith("\t"); t = in.readLine())
						threads.add(t);
					// the count and the listing come from two dumps: a VM thread may come or go between them
					if (threads.size() != count)
						continue;
					assertThread(threads, "t1 d-mon", true);
					assertThread(threads, "t2 pure", false);
					assertThread(threads, "terminat\"R", false);
					// VM Thread has no "#n" number in a dump, so this also covers that line shape.
					assertThread(threads, "VM Thread", false);
					return;
				}
			});
		} finally {
			// Both children are destroyed even when an assertion fails or the timeout fires.
			scanner.destroy();
			target.destroy();
		}
	}

	private static void assertThread(List<String> pThreads, String pName, boolean pDaemon) {
		// The comma after the name stops a longer name with the same start from matching; the name
		// doubles as the failure message.
		assertTrue(pThreads.stream().anyMatch(t -> t.startsWith("\tThreadInfo [mName=" + pName + ",") && t.endsWith("mIsDaemon=" + pDaemon + "]")), pName);
	}

	@Test void nonNumericPauseFallsBackToDefault() throws Exception {
		final Process scanner = startJvm(JcJavaVmAnalysis.class.getName(), "x");
		try {
			final BufferedReader in = output(scanner);
			// With no second argument, verbose stays false.
			assertEquals("Sleep cycle: 60000ms", in.readLine());
			assertEquals("Verbose output: false", in.readLine());
		} finally {
			scanner.destroy();
		}
	}
}
