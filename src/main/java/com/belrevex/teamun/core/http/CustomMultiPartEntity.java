package com.belrevex.teamun.core.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A multipart/form-data request body that reports through its ProgressListener how many bytes have
 * been written while it is sent.
 */
public class CustomMultiPartEntity {

	/**
	 * Told the body's total length once before sending, then the running count of bytes written.
	 */
	public interface ProgressListener {
		void transferred(long num);

		void total(long num);
	}

	private static final String CRLF = "\r\n";
	private static final int CHUNK = 4096;

	private final ProgressListener listener;
	/**
	 * The boundary is fixed for the entity's life, so the content type and the written parts
	 * agree.
	 */
	private final String boundary = "----TeamunBoundary" + Long.toHexString(System.nanoTime());
	/** Each part is its header bytes followed by either text bytes or a file. */
	private final List<byte[]> heads = new ArrayList<byte[]>();
	/**
	 * heads and bodies run in step: index i of each belongs to the same part. A body is either a
	 * File or a byte[].
	 */
	private final List<Object> bodies = new ArrayList<Object>();

	public CustomMultiPartEntity(ProgressListener listener) {
		this.listener = listener;
	}

	/**
	 * Replaces the parts with the entries of params: File values become file parts, any other
	 * non-null value a text part holding its toString().
	 */
	void setParams(Map<String, Object> params) throws UnsupportedEncodingException {
		// Clearing first makes each call replace the parts instead of adding to them.
		heads.clear();
		bodies.clear();
		if (params == null) {
			return;
		}
		for (Map.Entry<String, Object> e : params.entrySet()) {
			Object value = e.getValue();
			// A null value produces no part at all.
			if (value == null) {
				continue;
			}
			StringBuilder head = new StringBuilder();
			head.append("--").append(boundary).append(CRLF);
			if (value instanceof File) {
				File file = (File) value;
				// The type is guessed from the file name's extension. An unknown extension falls
				// back to octet-stream.
				String type = URLConnection.guessContentTypeFromName(file.getName());
				if (type == null) {
					type = "application/octet-stream";
				}
				head.append("Content-Disposition: form-data; name=\"").append(e.getKey())
						.append("\"; filename=\"").append(file.getName()).append("\"").append(CRLF);
				head.append("Content-Type: ").append(type).append(CRLF);
				head.append(CRLF);
				bodies.add(file);
			} else {
				head.append("Content-Disposition: form-data; name=\"").append(e.getKey()).append("\"").append(CRLF);
				head.append("Content-Type: text/plain; charset=UTF-8").append(CRLF);
				head.append(CRLF);
				bodies.add(value.toString().getBytes("UTF-8"));
			}
			heads.add(head.toString().getBytes("UTF-8"));
		}
	}

	String getContentType() {
		return "multipart/form-data; boundary=" + boundary;
	}

	/**
	 * Total number of bytes the body will write.
	 */
	public long getContentLength() {
		long length = 0;
		for (int i = 0; i < heads.size(); i++) {
			// Each part is its head, its body and a closing CRLF. For example, a 90-byte head with
			// text "ab" counts 90 + 2 + 2 = 94. File lengths are read now, so files must not
			// change size before writeTo.
			length += heads.get(i).length + partLength(bodies.get(i)) + CRLF.length();
		}
		return length + tail().length;
	}

	/**
	 * Writes the body, telling the listener the running byte count after every chunk.
	 */
	void writeTo(OutputStream out) throws IOException {
		// The total is taken again here and reported once, before any byte is written.
		long total = getContentLength();
		if (listener != null) {
			listener.total(total);
		}
		long written = 0;
		// This CRLF ends each body before the next boundary line.
		byte[] crlf = CRLF.getBytes("UTF-8");
		for (int i = 0; i < heads.size(); i++) {
			written = write(out, heads.get(i), written);
			Object body = bodies.get(i);
			if (body instanceof File) {
				// Each file is opened only when its part is written, and it is closed even if
				// writing fails.
				InputStream in = new FileInputStream((File) body);
				try {
					byte[] buf = new byte[CHUNK];
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
						// Only the bytes actually read are counted, so the final count equals the
						// file's length at this moment.
						written += n;
						if (listener != null) {
							listener.transferred(written);
						}
					}
				} finally {
					in.close();
				}
			} else {
				written = write(out, (byte[]) body, written);
			}
			written = write(out, crlf, written);
		}
		write(out, tail(), written);
		out.flush();
	}

	private long write(OutputStream out, byte[] bytes, long written) throws IOException {
		// Arrays are written in CHUNK pieces, so progress comes at the same grain as for files.
		// For example, 10000 bytes are written as 4096, 4096 and 1808. An empty array writes and
		// reports nothing.
		for (int off = 0; off < bytes.length; off += CHUNK) {
			int n = Math.min(CHUNK, bytes.length - off);
			out.write(bytes, off, n);
			written += n;
			if (listener != null) {
				listener.transferred(written);
			}
		}
		return written;
	}

	private byte[] tail() {
		try {
			// The closing delimiter is the boundary followed by two dashes.
			return ("--" + boundary + "--" + CRLF).getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static long partLength(Object body) {
		// File.length() is 0 for a missing file, but opening that file in writeTo then fails.
		return body instanceof File ? ((File) body).length() : ((byte[]) body).length;
	}
}
