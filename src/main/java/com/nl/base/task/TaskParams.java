/*
 * Empty parameter type that gives GenericTask a concrete parameter class.
 */
package com.nl.base.task;

/**
 * Parameters handed to GenericTask.execute; an empty holder, since no task reads them.
 */
public class TaskParams {
	public TaskParams() {
	}
}
