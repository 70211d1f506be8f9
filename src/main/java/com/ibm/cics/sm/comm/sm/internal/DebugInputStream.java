package com.ibm.cics.sm.comm.sm.internal;

import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * An input stream that keeps what was read from it, so that traces can show the reply.
 */
public class DebugInputStream extends FilterInputStream {

	private final ByteArrayOutputStream read = new ByteArrayOutputStream();

	public DebugInputStream(InputStream in) {
		super(in);
	}

	@Override
	public int read() throws IOException {
		int b = super.read();
		if (b != -1) {
			read.write(b);
		}
		return b;
	}

	@Override
	public int read(byte[] buffer, int offset, int length) throws IOException {
		int count = super.read(buffer, offset, length);
		if (count > 0) {
			read.write(buffer, offset, count);
		}
		return count;
	}

	/**
	 * @return what was read so far
	 */
	@Override
	public String toString() {
		return read.toString(StandardCharsets.UTF_8);
	}
}
