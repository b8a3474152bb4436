package jc.lib.lang.date;

import java.text.SimpleDateFormat;

public class JcUDate {

	/** Ordered from year down to milliseconds, e.g. 2026-12-17 23:52:51.123 */
	public static final SimpleDateFormat SCIENTIFIC = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
}
