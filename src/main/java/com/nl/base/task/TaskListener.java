/*
 * Callbacks for a GenericTask's lifecycle: before execution, progress, completion with a
 * TaskResult, and cancellation, plus a name.
 */
package com.nl.base.task;

public interface TaskListener {
	
	public String getName();
	
    public void onPostExecute(GenericTask task, TaskResult result);
    
    public void onPreExecute(GenericTask task);
    
    public void onCancelled(GenericTask task);

    public void onProgressUpdate(GenericTask task, Object param);
}
