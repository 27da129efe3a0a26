package com.nl.base.task;

/**
 * Receives the progress and final state of a task. Exactly one of success, cancel or failed is
 * meant to end a run that start began.
 */
public interface Monitorback
{
	/**
	 * Sets the progress to be indeterminate or not
	 * 
	 * @param indeterminate indeterminate state of this monitor
	 */
	void setIndeterminate(boolean indeterminate);

	/**
	 * Starts the monitor with a message
	 * 
	 * @param message message for the start
	 */
	void start(CharSequence message);

	/**
	 * Call to signify completion of a task
	 * 
	 * @param message message describing completion
	 */
	void success(CharSequence message);

	/**
	 * Call to signify user cancelled operation
	 * 
	 * @param message message describing cancellation
	 */
	void cancel(CharSequence message);

	/**
	 * Call to signify a failure
	 * 
	 * @param display Error message to display to user
	 */
	void failed(CharSequence display);

	/**
	 * Whether the monitor's target is available
	 * 
	 * @return true if available, false otherwise
	 */
	boolean isAvailable();

	/**
	 * Update monitor's progress
	 * 
	 * @param what object presenting update progress
	 */
	void update(Object what);
}
