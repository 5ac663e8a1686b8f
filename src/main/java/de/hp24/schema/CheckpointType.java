package de.hp24.schema;

/**
 * Kind of a checkpoint: a task to tick off, a question to answer, or a heading between them.
 */
public enum CheckpointType {
	TASK, QUESTION, HEADING
}
