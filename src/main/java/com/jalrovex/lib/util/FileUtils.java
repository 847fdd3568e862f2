package com.jalrovex.lib.util;

import java.io.Closeable;
import java.io.IOException;

public class FileUtils {
	/**
	 * Closes the stream and ignores an error on closing.
	 */
	public static void closeSilently( Closeable closeable ){
		try {
			closeable.close();
		} catch (IOException ignored) {
		}
	}
}
