/*
 * Implements TaskListener with the four main callbacks still abstract and progress updates
 * ignored, so subclasses need not override them.
 */
package com.nl.base.task;

public abstract class TaskAdapter implements TaskListener
{

	public abstract String getName();

	public abstract void onPostExecute(GenericTask task, TaskResult result);

	public abstract void onPreExecute(GenericTask task);

	public abstract void onCancelled(GenericTask task);

	@Override
	public void onProgressUpdate(GenericTask task, Object param)
	{
	}
}
