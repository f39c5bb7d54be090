package com.telmetra.ceficankara.support;

/**
 * Implemented by the Fragment or Activity that starts a task.
 */
public interface TaskDoneInterface {

	/**
	 * triggers after aSynctask onPostExecute
	 */
	public void taskDone();
}
