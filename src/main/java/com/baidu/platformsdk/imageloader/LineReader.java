/*
 * Reads text lines from a stream through an 8192-byte buffer, splitting on '\n' and dropping a
 * '\r' just before it. Reads and close lock on the stream, and a closed reader refuses further
 * reads. Running out of input before a line ends raises EOFException.
 */
package com.baidu.platformsdk.imageloader;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * 基于行读取
 */
public final class LineReader implements Closeable {
	private static final int SIZE = 8192;

	private final InputStream stream;
	final Charset charset;

	private byte[] buffer;
	private int pos;
	private int end;

	public LineReader(InputStream stream, Charset charset) {
		if (stream == null || charset == null) {
			throw new NullPointerException();
		}
		// Charsets.SUPPORTED is the only accepted charset; any other is rejected here.
		if (!charset.equals(Charsets.SUPPORTED)) {
			throw new IllegalArgumentException("Unsupported encoding");
		}

		this.stream = stream;
		this.charset = charset;
		this.buffer = new byte[SIZE];
	}

	/**
	 * 读取一行。Reads the next line of text. 基于buffer减少system calls
	 * 
	 * @return the line
	 * @throws EOFException if the end of the stream is reached
	 */
	public String readLine() throws IOException {
		synchronized (stream) {
			if (buffer == null) {
				throw new IOException("LineReader is closed");
			}
			if (pos >= end) {
				fillBuffer();
			}

			// Fast path, when the whole line lies in the buffer. Example: bytes
			// 'a','b','\r','\n','c' with pos 0 yield "ab" and leave pos at 4.
			for (int i = pos; i != end; ++i) {
				if (buffer[i] == '\n') {
					int lineEnd = i;
					if (i != pos && buffer[i - 1] == '\r') {
						--lineEnd;
					}
					String res = new String(buffer, pos, lineEnd - pos,
							charset.name());
					pos = i + 1;
					return res;
				}
			}

			// Slow path, when the line spans refills. The bytes gathered so far go to a growing
			// stream whose toString drops a trailing '\r', covering a '\r' that ended one buffer
			// with its '\n' starting the next.
			ByteArrayOutputStream out = new ByteArrayOutputStream(end - pos
					+ 80) {
				@Override
				public String toString() {
					int length = (count > 0 && buf[count - 1] == '\r') ? count - 1
							: count;
					try {
						return new String(buf, 0, length, charset.name());
					} catch (UnsupportedEncodingException e) {
						throw new AssertionError(e); // 不可能到达
					}
				}
			};
			while (true) {
				out.write(buffer, pos, end - pos);
				// Marks the buffered bytes as consumed. If fillBuffer throws EOFException, end
				// stays -1, so the next call sees pos >= end and refills instead of rereading
				// bytes already copied.
				end = -1;
				fillBuffer();

				for (int i = pos; i != end; ++i) {
					if (buffer[i] == '\n') {
						// A '\n' at pos adds nothing, because the bytes before it are already in
						// out.
						if (i != pos) {
							out.write(buffer, pos, i - pos);
						}
						pos = i + 1;
						return out.toString();
					}
				}
			}
		}
	}

	public void close() throws IOException {
		synchronized (stream) {
			if (buffer != null) {
				// Nulling the buffer makes later readLine calls fail and a second close do
				// nothing.
				buffer = null;
				stream.close();
			}
		}
	}

	private void fillBuffer() throws IOException {
		int result = stream.read(buffer, 0, buffer.length);
		if (result == -1) {
			throw new EOFException();
		}
		// A read into a non-empty buffer returns at least one byte or -1, so end is at least 1
		// here.
		pos = 0;
		end = result;
	}
}
