package com.hp.ov.activator;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs a main class in a child JVM on the test class path, so that its
 * System.exit does not end the test JVM.
 */
public class JavaRunner {

	public int exit;
	public String out;
	public String err;

	/**
	 * @param dir working directory, or null
	 * @param stdin text fed to standard input, or null
	 * @param jvmArgs JVM options such as -Dname=value
	 */
	public static JavaRunner run(File dir, String stdin, List<String> jvmArgs, String mainClass, String... args)
			throws IOException, InterruptedException {
		List<String> cmd = new ArrayList<String>();
		// Uses the same java binary as the test JVM, so the child runs the same Java version.
		cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
		cmd.add("-cp");
		cmd.add(System.getProperty("java.class.path"));
		// Fixes the child's default charset, so its output can be decoded as UTF-8 below.
		cmd.add("-Dfile.encoding=UTF-8");
		// Options must come before the main class. After it they would become program arguments.
		cmd.addAll(jvmArgs);
		cmd.add(mainClass);
		cmd.addAll(Arrays.asList(args));
		ProcessBuilder pb = new ProcessBuilder(cmd);
		if (dir != null) {
			pb.directory(dir);
		}
		// Output goes to files rather than pipes, so a child that writes a lot cannot block on a
		// full pipe while we wait for it.
		File outFile = File.createTempFile("out", ".txt");
		File errFile = File.createTempFile("err", ".txt");
		pb.redirectOutput(outFile).redirectError(errFile);
		Process p = pb.start();
		if (stdin != null) {
			p.getOutputStream().write(stdin.getBytes(StandardCharsets.UTF_8));
		}
		// Closed even when there is no input, so a child reading stdin gets end of input instead
		// of waiting.
		p.getOutputStream().close();
		// A child that hangs is killed after 60 seconds and reported as an IOException.
		if (!p.waitFor(60, TimeUnit.SECONDS)) {
			p.destroyForcibly();
			throw new IOException("timed out: " + cmd);
		}
		JavaRunner r = new JavaRunner();
		r.exit = p.exitValue();
		r.out = new String(Files.readAllBytes(outFile.toPath()), StandardCharsets.UTF_8);
		r.err = new String(Files.readAllBytes(errFile.toPath()), StandardCharsets.UTF_8);
		outFile.delete();
		errFile.delete();
		return r;
	}

	public static JavaRunner run(String mainClass, String... args) throws IOException, InterruptedException {
		return run(null, null, new ArrayList<String>(), mainClass, args);
	}
}
