/*
 * Outcomes passed to onPostExecute: success, cancellation, or one of several failure kinds.
 */
package com.nl.base.task;

public enum TaskResult
{
	OK,

	FAILED,

	CANCELLED,

	NOT_FOLLOWED_ERROR,

	IO_ERROR,

	AUTH_ERROR,

	NET_ERROR;
}
