/*
 * HPIALogger uses these constant names, exactly as spelled, as the XML element tags of each
 * written entry.
 */
package com.hp.ov.activator.log;

public enum HPIALoggerEntryFields
{
	HostName,
	Time,
	Module,
	Part,
	Component,
	Topic,
	Thread,
	ID,
	Message,
	ServiceId,
	level
}
