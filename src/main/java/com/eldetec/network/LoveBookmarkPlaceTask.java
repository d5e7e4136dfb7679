/*
 * Sends a love or bookmark action for a place to the server on a background thread and updates two
 * icons from the reply. onPreExecute shows a progress dialog. doInBackground builds the URL from
 * city, vertical, place, user and action, and stores the reply's "status" in response.
 * onPostExecute, on the UI thread, picks the icon images from that status and dismisses the
 * dialog.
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class LoveBookmarkPlaceTask  extends AsyncTask<Void, Void, Void> 
{
	private Context context;
	private String response,url;
	private String cityName,verticalId,
									placeId,userId,
									action;
	
	private ProgressDialog dialog;
	
	private View view;
	private ImageView imgLoveView,imgBookMarkView;
	
	private JsonParser jsonParser;
	
	public LoveBookmarkPlaceTask(Context context,View view,ImageView imgLoveView,ImageView imgBookMarkView,String verticalId,String cityName,
								String placeId,String userId,String action)
	{
		this.context			=	context;
		this.verticalId		=	verticalId;
		this.cityName		=	cityName;
		this.placeId			=	placeId;
		this.userId			=	userId;
		this.view 			=  	view;
		this.imgBookMarkView	=	imgBookMarkView;
		this.imgLoveView		=	imgLoveView;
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
				// Only the city name is URL-encoded, so a name with spaces such as "New York"
				// becomes "New+York". The other parts are joined as given, with the action placed
				// last.
				url 				= 	"https://api4.townhub.example/main/place_action/"+URLEncoder.encode(cityName, "UTF-8")+"/"
															+verticalId+"/"+placeId+"/"+userId+"/"+action;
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
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) 
	{
		super.onPostExecute(result);
		
		Log.e("LovePlaceTask.java", "response :- "+response);
		// Only "bookmark" or "love" change the selected icon and show the toast. Any other status,
		// including null, sets both icons to their plain images.
		if("bookmark".equals(response))
		{
			Utiities.getToastMessage(context,view);
			imgLoveView.setImageResource(R.drawable.tc_1);
			imgBookMarkView.setImageResource(R.drawable.tab_i1_1);
		}
		else if("love".equals(response))
		{
			Utiities.getToastMessage(context,view);
			imgLoveView.setImageResource(R.drawable.tc_1b);
			imgBookMarkView.setImageResource(R.drawable.tab_i1);
		}
		else 
		{
			imgLoveView.setImageResource(R.drawable.tc_1);
			imgBookMarkView.setImageResource(R.drawable.tab_i1);
		}				

		// The dialog is cancelable, so it is dismissed only if the user has not already closed it.
		if (dialog.isShowing()) 
		{
			dialog.dismiss();
		}
	
	}
}
