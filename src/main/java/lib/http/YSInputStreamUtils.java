/*
 * Collects every byte of a stream in memory, closes it, and only then decodes UTF-8. A character
 * split across two 4096-byte reads therefore comes out whole, and an empty stream gives an empty
 * string.
 */
package lib.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads a whole stream as UTF-8 text.
 */
public class YSInputStreamUtils {
	public static String getString(InputStream stream) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int length;
		while ((length = stream.read(buffer)) != -1) {
			out.write(buffer, 0, length);
		}
		stream.close();
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}
}
