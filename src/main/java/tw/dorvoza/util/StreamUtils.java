/*
 * Copies all of a byte or character stream with Commons IO. IOException becomes
 * UncheckedIOException, so callers need no throws clause, and neither stream is closed here.
 */
package tw.dorvoza.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;

import org.apache.commons.io.IOUtils;

/**
 * Copies whole streams; an IOException is rethrown unchecked.
 */
public class StreamUtils {

	public static void toOutputStream(InputStream is, OutputStream os) {
		try {
			IOUtils.copy(is, os);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static void toWriter(Reader reader, Writer writer) {
		try {
			IOUtils.copy(reader, writer);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
