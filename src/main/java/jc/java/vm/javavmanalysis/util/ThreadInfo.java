/*
 * Parses one header line of a HotSpot thread dump. The constructor splits the line into the quoted
 * name, key=value tokens up to and including nid, and the trailing state text. The getters only
 * return the stored results.
 */
package jc.java.vm.javavmanalysis.util;

public class ThreadInfo {

	private final CharSequence mName;
	private final String       mState;
	/**
	 * These fields keep 0, null or false when their token is missing from the line.
	 */
	private       int          mPrio;
	private       int          mOsPrio;
	private       String       mThreadId;
	private       String       mNativeThreadId;
	private       int          mNumer;
	private       String       mElapsedTime;
	private       String       mCPU;
	private       boolean      mIsDaemon;
	
	/**
	 * Example: "main" #1 prio=5 os_prio=0 tid=7 nid=9 runnable gives name main, mNumer 1, prio 5,
	 * os_prio 0, tid 7, nid 9 and state runnable.
	 */
	public ThreadInfo(String pInfoLine) {
		
		// name is enclosed between the first quote and the last quote followed by a space
		int i = pInfoLine.indexOf('\"');
		// Searching from the end keeps names with inner quotes whole, so terminat"R is read in
		// full.
		int i2 = pInfoLine.lastIndexOf("\" ");
		mName = pInfoLine.subSequence(i+1, i2);
		
		// key=value pairs up to the nid entry, the rest is the state
		String s = pInfoLine.substring(i2+2);
		i = s.indexOf("nid=");
		// Without nid=, i is -1 and the search starts at 0. Such a line then fails later, at the
		// check below or in an earlier substring or parse step.
		int i1 = s.indexOf(' ', i);
		mState = s.substring(i1+1).trim();
		String[] parts = s.substring(0, i1).split(" ");
		for (String part : parts) {
			String[] args = part.split("=", 2);
			final String key = args[0];
			// Bare tokens such as daemon have no value, so val is null. Only the daemon case
			// accepts that.
			final String val = args.length<2?null:args[1];
			
			switch (key) {
			case "daemon": mIsDaemon = true; break;
			case "prio":
				mPrio = Integer.parseInt(val); break;
			case "os_prio":
				mOsPrio = Integer.parseInt(val); break;
			case "tid":
				mThreadId = val; break;
			case "nid":
				mNativeThreadId = val; break;
			case "elapsed": 
				mElapsedTime = val; break;
			case "cpu":
				mCPU = val; break;
			default:
				// A token such as #1 sets mNumer to 1. Other unknown keys are reported on stderr
				// and skipped, so a new dump field does not abort the parse.
				if (key.startsWith("#"))
					mNumer = Integer.parseInt(key.substring(1));
				else 
					System.err.println(key+" not implemented!");
					
			}
			
		}
		// This check runs only after the fields are filled, so a line without nid= is rejected
		// here at the end.
		if (pInfoLine.contains("nid=") == false)
			throw new IllegalStateException(pInfoLine);
	}
	
	public String        getCPU() { return mCPU; }
	public String getElapsedTime() { return mElapsedTime; }
	public CharSequence       getName() { return mName; }
	public String getNativeThreadId() { return mNativeThreadId; }
	public int		    getNumer() { return mNumer; }
	public int      getOsPrio() { return mOsPrio; }
	public int           getPrio() { return mPrio; }
	public String    getThreadId() { return mThreadId; }
	public boolean      isDaemon() { return mIsDaemon; }
	public String        getState() { return mState; }
	
	@Override public String toString() {
		return "ThreadInfo [mName=" + mName + ", mState=" + mState + ", mPrio=" + mPrio + ", mOsPrio=" + mOsPrio + ", mThreadId=" + mThreadId + ", mNativeThreadId=" + mNativeThreadId + ", mNumer=" + mNumer + ", mElapsedTime=" + mElapsedTime + ", mCPU=" + mCPU + ", mIsDaemon=" + mIsDaemon + "]";
	}
}
