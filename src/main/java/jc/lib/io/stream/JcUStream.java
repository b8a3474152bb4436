package jc.lib.io.stream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class JcUStream {

	/**
	 * Reads the stream to its end. transferTo reads into its buffer from offset 0 each time; the
	 * attach stream ends readAllBytes early once the offset is past 0.
	 */
	public static String readAllToString(InputStream pInputStream) throws IOException {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		pInputStream.transferTo(out);
		return out.toString(StandardCharsets.UTF_8);
	}
}
