/*
 * Sends a love or bookmark vote for a dish to the server on a background thread and updates two
 * icons from the reply. onPreExecute shows a progress dialog. doInBackground builds the vote URL
 * from action, speciality id and user id, and stores the reply's "status" in response.
 * onPostExecute, on the UI thread, reads that field to choose which icon is highlighted, then
 * dismisses the dialog.
 */
package com.eldetec.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.eldetec.constant.Utiities;
import com.alderix.R;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

public class LoveBookmarkDishTask  extends AsyncTask<Void, Void, Void> 
{
	private Context context;
	/**
	 * Written in doInBackground and read in onPostExecute, which AsyncTask runs after it. It stays
	 * null if the request failed.
	 */
	private String response,url;
	private String specialityId,userId,
									action;
	
	private ProgressDialog dialog;
	
	private View view;
	private ImageView imgLove,imgBookMark;
	
	private JsonParser jsonParser;
	
	public LoveBookmarkDishTask(Context context,View view,ImageView imgLove,ImageView imgBookMark,
								String specialityId,String userId,String action)
	{
		this.context		=	context;
		this.specialityId		=	specialityId;
		this.userId			=	userId;
		this.view 			=  	view;
		this.imgBookMark	=	imgBookMark;
		this.imgLove		=	imgLove;
		this.action			=	action;
		jsonParser			= 	new JsonParser();
	}
	
	@Override
	protected void onPreExecute() 
	{
		super.onPreExecute();
		dialog = new ProgressDialog(context);
		dialog.show();
		dialog.setContentView(R.layout.custom_progressdialog);
		dialog.setCancelable(true);
	}
	
	@Override
	protected Void doInBackground(Void... params) 
	{
		try 
		{
				// Parts are joined without encoding, so they must already be URL-safe. For
				// example, action "love", id "12" and user "7" give .../vote/love/12/7.
				url 				= 	"https://api4.townhub.example/actions/vote/"+action+"/"
															+specialityId+"/"+userId;
				Log.v("LovePlaceTask.java", "url :- "+url);
				
				response =	jsonParser.getJSONObjectFromUrl(url).getString("status");
				
				
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		catch (ConnectTimeoutException e) {
			e.printStackTrace();
		}
		catch (NullPointerException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) 
	{
		super.onPostExecute(result);
		Log.e("LovePlaceTask.java", "response :- "+response);
		// Only "bookmark" or "love" highlight one icon and show the toast. Any other status,
		// including null, resets both icons.
		if("bookmark".equals(response))
		{
			Utiities.getToastMessage(context,view);
			imgLove.setImageResource(R.drawable.pop_i_1);
			imgBookMark.setImageResource(R.drawable.pop_i_2_x);
		}
		else if("love".equals(response))
		{
			Utiities.getToastMessage(context,view);
			imgLove.setImageResource(R.drawable.pop_i_1_x);
			imgBookMark.setImageResource(R.drawable.pop_i_2);
		}
		else 
		{
			imgLove.setImageResource(R.drawable.pop_i_1);
			imgBookMark.setImageResource(R.drawable.pop_i_2);
		}				

		// The dialog is cancelable, so it may already be gone by the time the result arrives.
		if (dialog.isShowing()) 
		{
			dialog.dismiss();
		}
	
	}
}
