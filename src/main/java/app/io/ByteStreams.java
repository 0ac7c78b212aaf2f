/*
 * Reads an input stream to its end into one byte array. readIntoQueue fills a queue with chunks
 * that grow in size, and drainQueue joins them into one array when the stream ends or the size cap
 * is reached. toByteArray starts this with an empty queue and a count of zero. The class also
 * holds an output stream that discards every write after checking its arguments.
 */
package app.io;

import com.google.common.math.IntMath;

import com.google.common.base.Preconditions;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Queue;

public abstract class ByteStreams {
	private static final OutputStream nullOutputStream = new OutputStream() {
		@Override
		public String toString() {
			return "ByteStreams.nullOutputStream()";
		}

		@Override
		public void write(int b) {
		}

		@Override
		public void write(byte[] b) {
			Preconditions.checkNotNull(b);
		}

		@Override
		public void write(byte[] b, int off, int len) {
			Preconditions.checkNotNull(b);
			Preconditions.checkPositionIndexes(off, off + len, b.length);
		}
	};
	/**
	 * Copies the chunks in queue order into an array of exactly size bytes; a first chunk that is
	 * already that long is returned unchanged.
	 */
	private static byte[] drainQueue(Queue<byte[]> bufs, int size) {
		if(bufs.isEmpty()) {
			return new byte[0];
		}
		byte[] bytes = bufs.remove();
		if(bytes.length == size) {
			return bytes;
		}
		int remaining = size-bytes.length;
		bytes = Arrays.copyOf(bytes, size);
		while(remaining > 0) {
			byte[] buf = bufs.remove();
			int bytesToCopy = Math.min(remaining, buf.length);
			int startPos = size-remaining;
			System.arraycopy(buf, 0, bytes, startPos, bytesToCopy);
			remaining -= bytesToCopy;
		}
		return bytes;
	}
	public static byte[] toByteArray(InputStream in) throws IOException {
		Preconditions.checkNotNull(in);
		return readIntoQueue(in, new ArrayDeque<>(20), 0);
	}
	// Reads in growing chunks up to the largest array size that can be allocated.
	private static byte[] readIntoQueue(InputStream in, Queue<byte[]> bufs, int totalLen) throws IOException {
		// Starting from zero bytes this gives 128, and the chunks then grow to 512, 2048 and 8192
		// before doubling.
		int bufSize = Math.min(8192, Math.max(128, Integer.highestOneBit(totalLen) * 2));
		for(; totalLen<2147483639; bufSize=IntMath.saturatedMultiply(bufSize, bufSize<4096 ? 4 : 2)) {
			// Trims the last chunk so the running total stops at the cap.
			int bytesToRead = Math.min(bufSize, 2147483639-totalLen);
			byte[] buf = new byte[bytesToRead];
			bufs.add(buf);
			int bytesRead = 0;
			while(bytesRead < bytesToRead) {
				int count = in.read(buf, bytesRead, bytesToRead-bytesRead);
				if(count == -1) {
					return drainQueue(bufs, totalLen);
				}
				bytesRead += count;
				totalLen += count;
			}
		}
		// At the cap, one extra read separates a stream that ended exactly there from one that is
		// too long.
		if(in.read() == -1) {
			return drainQueue(bufs, 2147483639);
		}
		throw new OutOfMemoryError("input is too large to fit in a byte array");
	}
}
