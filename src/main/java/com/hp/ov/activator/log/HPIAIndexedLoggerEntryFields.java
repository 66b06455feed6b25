/*
 * Constant names matching LogQueueEntry fields, plus the unique identifier, message number and key
 * that prepareForIndexing adds.
 */
package com.hp.ov.activator.log;

public enum HPIAIndexedLoggerEntryFields
{
	Hostname,
	Module,
	Part,
	Component,
	Topic,
	Thread,
	ID,
	Message,
	ServiceId,
	Level,
	Date,
	Day,
	Time,
	Timestamp,
	NanoTime,
	UniqueIdentifier,
	MessageNo,
	Key
}
