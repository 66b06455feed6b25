/*
 * Holds one external command's outcome: a description, its captured standard output and error
 * text, and a success flag, all set only by the constructor.
 */
package com.hp.ov.activator.cli.external;

public class ExternalResult {

	private String description;

	private String stdout;
	private String stderr;
	private boolean successResult;

	public String getDescription() {
		return description;
	}

	/**
	 * Returns stdout; getErrOutputStr returns stderr.
	 */
	public String getOutputStr() {
		return stdout;
	}

	public String getErrOutputStr() {
		return stderr;
	}

	public boolean isSuccessResult() {
		return successResult;
	}

	public ExternalResult(String description, String stdout, String stderr, boolean successResult) {
		this.description = description;
		this.stdout = stdout;
		this.stderr = stderr;
		this.successResult = successResult;
	}
}
