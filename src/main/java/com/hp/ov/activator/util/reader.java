package com.hp.ov.activator.util;

import com.hp.ov.activator.utilsNLS.MsgHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * a class which reads data from an input stream and outputs it at a later
 * stage. this can be used when one stream should be read as soon as possible
 * and output to the parent computer at a later stage when needed.
 * 
 */
public class reader implements Runnable {
	/** the input stream being read */
	InputStream input;
	/** thereader thread */
	Thread thread;
	/** the output would be collected in this buffer */
	StringBuffer buf = new StringBuffer();
	/** index into output buffer when returning a single line */
	int index = 0;
	/** name which would prefix all output */
	String readername;
	/**
	 * if this prompt is found the clear buffer. this is for removing one line
	 * prompts such as zebra-cli
	 */
	String prompt;
	/** the last string before the prompt */
	String stringOut = new String();
	/** lock that are released when recieved data */
	Lock waitDone = new Lock();

	/**
	 * create the reader and start reading from the input stream in its own thread.
	 * @param in
	 *            the input stream with the data in it
	 * @param name
	 *            the name which would prefix all output lines for this input
	 *            stream
	 * @param prompt
	 *            if encountering this input string then output it otherwise
	 *            ignore
	 */
	public reader(InputStream in, String name, String prompt) {
		input = in; // save the stream
		readername = name;
		this.prompt = prompt;
		thread = new Thread(this); // create the thread for run
		thread.start(); // start the thread
	}

	/**
	 * create the reader and start reading from the input stream in its own thread.
	 * @param in
	 *            the input stream with the data in it
	 * @param name
	 *            the name which would prefix all output lines for this input
	 *            stream
	 */
	public reader(InputStream in, String name) {
		this(in, name, null);
	}

	/**
	 * read the stream and output when needed.
	 */
	@Override
	public void run() {
		int c;
		try {
			// read all input and buffer any error
			while ((c = input.read()) != -1) {
				// Characters are appended until the buffer ends with the prompt; with no prompt
				// everything is only buffered and waitFor never wakes.
				if (null == prompt || !buf.toString().endsWith(prompt)) {
					buf.append((char) c);

				} else {
					buf.append((char) c);
					// After the prompt, the next character is appended and a response is taken
					// only if the buffer does not end with "$"; a "$" leaves the buffer growing
					// and waiting for a later match.
					if (!buf.toString().endsWith("$")) {
						// The whole buffer, prompt included, becomes the result handed to waitFor
						// and output().
						stringOut = buf.toString();
						// The lock is taken before clearing the blocked flag so a thread inside
						// waitFor sees the change after wait returns.
						synchronized (waitDone) {
							waitDone.setBlocked(false);
							waitDone.notify();
						}
						// The buffer is emptied after each matched response, so
						// output(OutputStream) and output(String) only see text since the last
						// match.
						buf.delete(0, buf.length());
					}

				}
			}
			// Reaching end of stream closes the input; an IOException ends reading silently and
			// leaves the stream as it is.
			input.close(); // close the stream
		} catch (IOException ioe) {
			// ignore this exception, there is no more data
		}
		// No response comes after the end of the input, so a caller in waitFor is released.
		synchronized (waitDone) {
			waitDone.setKilled(true);
			waitDone.notify();
		}
	}

	/**
	 * join with the thread that the reader is reading from this allows one to
	 * stop waiting on the reader if reading takes a long time.
	 * @throws Exception
	 *             any exceptions from the reader thread
	 * @see reader#join(long) join
	 */
	public void join() throws Exception {
		thread.join(); // wait for this trhead to finish before returning
	}

	/**
	 * join with the thread that the reader is reading from this allows one to
	 * stop waiting on the reader if reading takes a long time.
	 * @param timeout
	 *            maximum time to wait for the reader
	 * @throws Exception
	 *             any exceptions from the reader thread
	 * @see reader#join() join
	 */
	public void join(long timeout) throws Exception {
		thread.join(timeout); // wait for this trhead to finish before returning
	}

	/**
	 * return the output of the last line which matches the prompt
	 * @return the output of the last line which matches the prompt
	 */
	public String output() {
		return stringOut;
	}

	/**
	 * output the stream to the given output stream
	 * @param o
	 *            the stream which the data would be written to.
	 * @throws Exception
	 *             any error on read or write of data associates with the input
	 *             or output streams
	 * @see reader#output(String) output with a record delimiter
	 */
	public void output(OutputStream o) throws Exception {
		o.write(new String("-- " + readername + " --\n").getBytes());
		o.write((new String(buf)).getBytes());
	}

	/**
	 * repeatedly call this function to output an array of data separated by
	 * the separator this method is used for finding individual data elements
	 * from the input buffer in cases where the input is separated by some
	 * character sequence.
	 * @param separator
	 *            used separator used to identify a record in the stream
	 * @return a record of data which has been written to the stream but not
	 *         read yet
	 * @throws Exception
	 *             when the end of array has been reached
	 */
	public String output(String separator) throws Exception {
		// An index equal to the buffer length still passes and yields an empty remainder.
		if (index > (new String(buf)).length())
			throw new Exception(MsgHandler.getString("187",
					"no more records in buffer!"));
		String data = (new String(buf)).substring(index);
		// substring never returns null, so this check does not fire.
		if (data == null) {
			throw new Exception(MsgHandler.getString("187",
					"no more records in buffer!"));
		}
		// return the substring until the separator
		// move the buffer index past the substring and the separator
		// return the string
		int endindex = data.indexOf(separator);
		// If the separator is absent, endindex is -1 and the following substring throws; callers
		// need the separator to be present.
		index += endindex + separator.length();
		return data.substring(0, endindex);
	}

	/**
	 * reset the location into the buffer such that calling output() would start
	 * reading from the begining of the buffer
	 * @see reader#output(String) output
	 */
	public void resetindex() {
		index = 0;
	}

	/**
	 * wait until the buffer is filled whith a response to the input command if
	 * you do not wait then you might not have a full buffer causing the previous
	 * command results to be part of this command results.
	 */
	public String waitFor() {
		synchronized (waitDone) {
			// A response that arrived before this call is taken at once. The wait also ends when
			// the input has ended, or when the caller is interrupted, whose status is kept.
			while (waitDone.isBlocked() && !waitDone.isKilled()) {
				try {
					waitDone.wait();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					break;
				}
			}
			// the next call waits for the next response
			waitDone.setBlocked(true);
		}
		return stringOut;
	}

	@Override
	public String toString() {
		return buf.toString();
	}

	/**
	 * clear the internal buffer - use this if you have parsed only the first part of the buffer 
	 */
	public void clearBuffer() {
		buf.delete(0, buf.length());
		
	}
}
