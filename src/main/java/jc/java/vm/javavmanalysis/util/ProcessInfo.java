/*
 * Turns an attach session into command-line and thread data. The constructors attach and read the
 * command property. getThreads asks the remote VM for a thread dump and builds one ThreadInfo per
 * header line, caching the list until a refresh is forced. toString prints the thread count and,
 * in verbose mode, dumps again to list each thread. Callers must close each instance to detach.
 */
package jc.java.vm.javavmanalysis.util;

import com.sun.tools.attach.AttachNotSupportedException;
import com.sun.tools.attach.VirtualMachine;
import com.sun.tools.attach.VirtualMachineDescriptor;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import jc.lib.io.stream.JcUStream;

import sun.tools.attach.HotSpotVirtualMachine;

/**
 * Attaches to one HotSpot VM and reads its launch command and thread list through the attach
 * interface; close() detaches from it.
 */
public class ProcessInfo implements Closeable {

	private final HotSpotVirtualMachine mVM;
	private final CharSequence          mName;
	/**
	 * Null until the first getThreads call; it is replaced as a whole list and never edited in
	 * place.
	 */
	private       ArrayList<ThreadInfo> mThreads = null;
	/**
	 * Set only by the descriptor constructor; the VirtualMachine constructor leaves it false.
	 */
	private       boolean               mVerbose;

	public ProcessInfo(VirtualMachineDescriptor pVMD, boolean pVerbose) throws AttachNotSupportedException, IOException {
		// If attach throws, no instance exists, so there is nothing to detach.
		this(VirtualMachine.attach(pVMD.id()));
		mVerbose = pVerbose;
	}

	public ProcessInfo(VirtualMachine pVM) throws IOException {
		// Throws ClassCastException for a VM implementation that is not HotSpot.
		mVM = (HotSpotVirtualMachine) pVM;
		// Null when the target has no such property.
		mName = mVM.getAgentProperties().getProperty("sun.java.command");
	}

	/**
	 * Synchronized so that two callers do not both dump and publish lists at once.
	 */
	public synchronized ArrayList<ThreadInfo> getThreads(boolean pForceRefresh) throws IOException {
		if (mThreads == null || pForceRefresh) {
			final ArrayList<ThreadInfo> threads = new ArrayList<ThreadInfo>();
			// thread dump of the remote VM; each thread header line starts with its quoted name
			try (InputStream in = mVM.remoteDataDump(new Object[] { "" })) {
				final String[] lines = JcUStream.readAllToString(in).split("\n");
				for (int i = 0; i < lines.length; i++) {
					final String line = lines[i];
					if (line.startsWith("\"") == false)
						continue;
					threads.add(new ThreadInfo(line));
				}
			}
			// Assigned only after the whole dump is parsed, so an IOException keeps the earlier
			// list.
			mThreads = threads;
		}
		return mThreads;
	}

	public CharSequence getName() { return mName; }

	@Override public void close() throws IOException { mVM.detach(); }

	@Override public String toString() {
		String threadsInfo = "[error]";
		try {
			// Uses the cached list if there is one, otherwise triggers the first dump.
			threadsInfo = ""+getThreads(false).size();
		} catch (IOException e) {
			e.printStackTrace();
		}
		StringBuilder sb = new StringBuilder();
		if (mVerbose) {
			try {
				// Forces a second dump, so the listed threads can differ from the count printed
				// before them.
				final ArrayList<ThreadInfo> threads = getThreads(true);
				sb.append("\n");
				for (ThreadInfo t : threads)
					sb.append("\t"+t+"\n");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return "ProcessInfo [mThreads=" + threadsInfo + ", mName=" + mName + "]"+sb.toString();
	}
}
