/*
 * Callbacks MyAsyncTask invokes before, during (on a worker thread) and after its run.
 */
package com.eldetec.network;

public interface AsyncTaskCompleteListener {
	public void onTaskComplete();
	public void doInBackground();
	public void beforeProcesisng();
}
