package com.hp.ov.activator.util;

import java.util.ArrayList;
import java.util.List;

/**
 * A small getopt-style parser of a command line: options are single letters
 * after '-', and may be grouped ("-vV"); a letter listed as taking a value
 * takes the rest of its token or the next token with it. Every other token
 * is a plain argument, such as a file name.
 */
public class Arguments {

	private String[] usage = new String[0];
	private List<Character> options = new ArrayList<Character>();
	private List<String> files = new ArrayList<String>();
	private int nextOption = 0;
	private int nextFile = 0;

	public Arguments() {
	}

	public void setUsage(String[] usage) {
		this.usage = usage;
	}

	public void printUsage() {
		for (String line : usage) {
			System.err.println(line);
		}
	}

	public void parseArgumentTokens(String[] argv, char[] optionsWithValue) {
		String valued = new String(optionsWithValue);
		for (int i = 0; i < argv.length; i++) {
			String token = argv[i];
			// A lone "-" or any token not starting with '-' is a plain argument.
			if (token.length() < 2 || token.charAt(0) != '-') {
				files.add(token);
				continue;
			}
			for (int j = 1; j < token.length(); j++) {
				char c = token.charAt(j);
				options.add(c);
				// A letter that takes a value ends the group; the rest of the token is its value.
				if (valued.indexOf(c) >= 0) {
					// When that letter is last in its token, the next token is its value and is
					// skipped.
					if (j + 1 == token.length()) {
						i++;
					}
					break;
				}
			}
		}
	}

	/**
	 * @return the next option letter, or -1 when none is left.
	 */
	public int getArguments() {
		if (nextOption >= options.size()) {
			return -1;
		}
		// The char widens to int, so -1 can mark the end.
		return options.get(nextOption++);
	}

	/**
	 * @return the next plain argument, or null when none is left.
	 */
	public String getlistFiles() {
		if (nextFile >= files.size()) {
			return null;
		}
		return files.get(nextFile++);
	}

}
