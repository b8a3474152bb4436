/*
 * Polls every local JVM that the attach interface lists, forever: each cycle prints a timestamp,
 * attaches to each VM through ProcessInfo, prints its summary, then sleeps.
 */
package jc.java.vm.javavmanalysis;

import com.sun.tools.attach.VirtualMachine;
import com.sun.tools.attach.VirtualMachineDescriptor;

import java.util.Date;

import jc.java.vm.javavmanalysis.util.ProcessInfo;
import jc.lib.lang.date.JcUDate;
import jc.lib.lang.thread.JcUThread;

public class JcJavaVmAnalysis {

	public static void main(String[] args) {

		int sleepMs = 60_000;
		if (args.length >= 1) {
			// A missing or non-numeric first argument keeps the 60000 ms default.
			try { sleepMs = Integer.parseInt(args[0]); } catch (Exception e) {}
		}
		System.out.println("Sleep cycle: "+sleepMs+"ms");
		// Any second argument containing "v", such as "-v", turns on per-thread listing.
		final boolean verbose = args.length >= 2 && args[1].contains("v");
		System.out.println("Verbose output: "+verbose);
		while (true) {
			System.out.println();
			System.out.println("Running at "+JcUDate.SCIENTIFIC.format(new Date()));
			for (VirtualMachineDescriptor vmd : VirtualMachine.list()) {
				// Try-with-resources detaches after printing, and a failure on one VM is printed
				// without stopping the others.
				try (final ProcessInfo pi = new ProcessInfo(vmd, verbose)) {
					System.out.println(pi);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			JcUThread.sleep(sleepMs);
		}
	}
}
