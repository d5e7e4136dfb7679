/*
 * Runs an Activity's AsyncTaskCompleteListener callbacks as AsyncTask steps: beforeProcesisng and
 * onTaskComplete on the UI thread, doInBackground on a worker thread in between.
 */
package com.eldetec.network;

import android.app.Activity;
import android.os.AsyncTask;

public class MyAsyncTask extends AsyncTask<Void, Void, Void> 
{
	private AsyncTaskCompleteListener callback;
	
	public MyAsyncTask(Activity act) 
	{
		// The cast throws ClassCastException at construction if the activity does not implement
		// AsyncTaskCompleteListener.
		this.callback = (AsyncTaskCompleteListener) act;
	}
	
	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		callback.beforeProcesisng();
	}
	
	@Override
	protected Void doInBackground(Void... params) 
	{
		callback.doInBackground();
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) 
	{
		super.onPostExecute(result);
		callback.onTaskComplete();
	}
}
