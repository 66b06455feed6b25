/*
 * Runs an external command given as an argument array and returns its outcome.
 */
package com.hp.ov.activator.cli.external;

public interface ExternalCLICommand {
	ExternalResult compute(String[] externalCLICommand);
}
