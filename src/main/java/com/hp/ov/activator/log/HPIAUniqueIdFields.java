/*
 * Names the fields of a unique-identifier record: identifier, log file name and date.
 */
package com.hp.ov.activator.log;

public enum HPIAUniqueIdFields
{
	UniqueIdentifier,
	LogFileName,
	Date
}
