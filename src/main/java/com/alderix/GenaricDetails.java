/*
 * Shows the details of one listed place (name, categories, address, rating, phone numbers,
 * attributes, opening hours and associates), fetched as JSON from a details URL built from the
 * city, vertical id and item id. onCreate reads the ids from the launching intent and stored
 * preferences, binds the views and starts a MyAsyncTask when a connection is reported; the retry
 * view starts another. The task callbacks share fields: beforeProcesisng shows the progress wheel
 * and clears both error flags, doInBackground stores the response in jsonObject or raises
 * socketTimeOutException, and onTaskComplete fills the layouts and chooses between content and an
 * error panel. Clicks open the dialer, a chat screen, a result for a calling chat, or map
 * directions.
 */
package com.alderix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.eldetec.constant.Utiities;
import com.eldetec.network.AsyncTaskCompleteListener;
import com.eldetec.network.ConnectionDetector;
import com.eldetec.network.JsonParser;
import com.eldetec.network.MyAsyncTask;
import com.eldetec.widgets.CustomBoldTextView;
import com.eldetec.widgets.CustomTextView;
import com.eldetec.widgets.ProgressWheel;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GenaricDetails extends Activity implements OnClickListener,AsyncTaskCompleteListener
{
	private CustomBoldTextView verticalNameTxtView;
	private CustomBoldTextView verticalSubZoneTxtView;
	private CustomBoldTextView verticalRatingTxtView;
	private CustomTextView verticalAddressTxtView;
	private ProgressWheel progressWheel;
	private Bundle bundle;
	private String verticalId;
	private String itemId;
	private JsonParser jsonParser;
	private ConnectionDetector cd;
	private LayoutInflater inflater;
	private JSONObject jsonObject;
	private LinearLayout callContainerLayout;
	private String name;
	private LinearLayout containerLayout;
	private LinearLayout timingLayout;
	private LinearLayout associatesLayout;
	private CustomTextView noConnectionRetryTxtView;
	private CustomTextView noConnectionTitleTxtView;
	private CustomTextView noConnectionDescTxtView;
	private ImageView noConnectionImgView;
    private String cityName;
	/**
	 * doInBackground and onTaskComplete set these flags and beforeProcesisng clears them before
	 * each load; onTaskComplete checks socketTimeOutException first, so a timeout shows the
	 * no-connection panel even if parsing also failed.
	 */
	private boolean socketTimeOutException=false,isException=false;
    private String currentLattitude,currentLongitude;
    private String isChat;
    /**
     * Filled by splitting the comma-separated contact_number, e.g. "111,222" gives two entries and
     * one call row for each.
     */
    private String[] phoneArray;
    /**
     * Set from the response's x_coordinate and y_coordinate; they stay null until onTaskComplete
     * reads them.
     */
    private String lattitude,longitude;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vertical_details);
		EldeTecApplication application=(EldeTecApplication) getApplication();
		application.getTracker(EldeTecApplication.TrackerName.APP_TRACKER);
		bundle=getIntent().getExtras();
		// Without extras, verticalId, itemId and isChat stay null, and string concatenation puts
		// the text null into the details URL.
		if(bundle!=null)
		{
			verticalId=bundle.getString("VERTICAL_ID");
			itemId=bundle.getString("ITEM_ID");
			isChat = bundle.getString("FROM_CHAT");
		}
		jsonParser=new JsonParser();
		cd=new ConnectionDetector(getApplicationContext());
		inflater=(LayoutInflater) getSystemService(GenaricDetails.LAYOUT_INFLATER_SERVICE);
		// These preferences are read once here; cityName feeds both the details URL and the
		// new-chat intent.
		cityName=Utiities.loadStringPreference(GenaricDetails.this, "CITY_TITLE");
        currentLattitude=Utiities.loadStringPreference(GenaricDetails.this, "CURRENT_LATTITUDE");
        currentLongitude=Utiities.loadStringPreference(GenaricDetails.this, "CURRENT_LONGITUDE");
		intiateViews();
		if(cd.isConnectingToInternet())
		{
			// From Honeycomb on, AsyncTask runs tasks one at a time by default, so the thread pool
			// executor is named to let this load run alongside other tasks.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			   new MyAsyncTask(GenaricDetails.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			else
			new MyAsyncTask(GenaricDetails.this).execute();
		}
		else
		{
			// No task is started here, so the screen keeps its layout default state until the
			// retry view is tapped.
			Utiities.showMessage(getApplicationContext(), getResources().getString(R.string.no_internet_connection));
		}    
	}
	@Override
	protected void onStart() 
	{
		super.onStart();
		GoogleAnalytics.getInstance(GenaricDetails.this).reportActivityStart(this);
	}
	@Override
	protected void onResume() 
	{
		super.onResume();
		// The static flag is true only between onResume and onStop of this screen; it is cleared
		// in onStop, not in onPause.
		EldeTecApplication.isInForeground = true;
	}
	@Override
	protected void onStop()
	{
		super.onStop();
		EldeTecApplication.isInForeground = false;
		GoogleAnalytics.getInstance(GenaricDetails.this).reportActivityStop(this);	
	}
	private void intiateViews()
	{
		verticalNameTxtView=(CustomBoldTextView) findViewById(R.id.vertical_details_name_textview);
		verticalSubZoneTxtView=(CustomBoldTextView) findViewById(R.id.vertical_details_subzone_textview);
		verticalRatingTxtView=(CustomBoldTextView) findViewById(R.id.vertical_details_rating_textview_1);
		verticalAddressTxtView=(CustomTextView) findViewById(R.id.vertical_linear_address_textview);
		progressWheel=(ProgressWheel) findViewById(R.id.vertical_details_progress_bar);
		callContainerLayout=(LinearLayout) findViewById(R.id.vertical_linear_call_container_layout);
		findViewById(R.id.vertical_details_screen_back_imageview).setOnClickListener(this);
		findViewById(R.id.vertical_details_chat_information_call_imageview).setOnClickListener(this);
		findViewById(R.id.vertical_details_chat_information_chat_imagview).setOnClickListener(this);
		findViewById(R.id.vertical_linear_get_direction_layout).setOnClickListener(this);
		containerLayout=(LinearLayout) findViewById(R.id.vertical_details_information_container_layout);
		timingLayout=(LinearLayout) findViewById(R.id.vertical_details_timing_container_layout);
		associatesLayout=(LinearLayout) findViewById(R.id.vertical_details_associates_container_layout);
		noConnectionRetryTxtView=(CustomTextView) findViewById(R.id.vertical_detail_no_internet_connection_retry_textview);
		// Only the retry text is clickable in the no-connection panel; its onClick case repeats
		// the connectivity check from onCreate.
		noConnectionRetryTxtView.setOnClickListener(this);
		noConnectionTitleTxtView=(CustomTextView) findViewById(R.id.vertical_detail_no_internet_connection_title_textview);
		noConnectionDescTxtView=(CustomTextView) findViewById(R.id.vertical_detail_no_internet_connection_sub_title_textview);
		noConnectionImgView=(ImageView) findViewById(R.id.vertical_detail_no_internet_connection_imageview);
	}
	@Override
	public void beforeProcesisng() 
	{
		// The scroll view is hidden and the wheel shown while loading; onTaskComplete reverses
		// both once parsing ends.
		findViewById(R.id.vertical_details_scroll_view).setVisibility(View.GONE);
		progressWheel.setVisibility(View.VISIBLE);
		progressWheel.spin();
		findViewById(R.id.vertical_details_container_layout).setVisibility(View.VISIBLE);
		findViewById(R.id.vertical_detail_no_connection_layout).setVisibility(View.GONE);
		// Clearing both flags here matters for retries, since a flag left from an earlier failure
		// would otherwise hide a successful reload.
		socketTimeOutException=false;
		isException=false;
	}
	@Override
	public void doInBackground() 
	{
		String detailsUrl;
		try {
			// For example, city Pune, vertical 3 and item 42 give .../details/Pune/3/42.
			detailsUrl = "https://api.example/generic/details/"+cityName+"/"+verticalId+"/"+itemId;
			Log.v("resturantDetailsUrl ",detailsUrl);
			jsonObject=jsonParser.getJSONObjectFromUrl(detailsUrl);
		} catch (NullPointerException e) {
			e.printStackTrace();
			socketTimeOutException=true;
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			socketTimeOutException=true;
		}      
	}
	@Override
	public void onTaskComplete() 
	{
		try 
		{
			// If jsonObject is null, this first call throws NullPointerException, which the outer
			// catch turns into isException.
			name=jsonObject.getString("name");
			verticalNameTxtView.setText(name);
			verticalSubZoneTxtView.setText(jsonObject.getString("categories"));
			verticalAddressTxtView.setText(jsonObject.getString("address"));
			verticalRatingTxtView.setText(jsonObject.getString("rating"));
			// The address text has already been set above; an empty address only hides its whole
			// layout afterwards.
			if(jsonObject.getString("address").equals(""))
			{
				findViewById(R.id.vertical_details_address_main_layout).setVisibility(View.GONE);
			}
			 lattitude=jsonObject.getString("x_coordinate");
			 longitude=jsonObject.getString("y_coordinate");
			 // An empty contact_number splits into a single empty string, so the array has length
			 // one, one blank row is added, and the check after the loop hides the call icon.
			 phoneArray=jsonObject.getString("contact_number").split(",");
			// Only the call rows are cleared before refilling; the attribute, timing and associate
			// rows below are appended.
			callContainerLayout.removeAllViews();
			if (phoneArray != null)
			{
				for (int k = 0; k < phoneArray.length; k++)
				{
					final View callview = getLayoutInflater().inflate(R.layout.restaurant_details_call_layout, null);
					// The number travels on the row's tag, and the click reads it back from the
					// captured row view.
					callview.setTag(phoneArray[k]);
					CustomTextView mTxtPhone1 = (CustomTextView) callview.findViewById(R.id.restaurant_phone_item_textview);
					mTxtPhone1.setText(phoneArray[k]);
					callview.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v) 
						{
						// ACTION_DIAL opens the dialer with the number filled in; it does not
						// place the call.
						Intent intent = new Intent(Intent.ACTION_DIAL);
						intent.setData(Uri.parse("tel:"+ callview.getTag().toString()));
						startActivity(intent);
						}
				    });
					callContainerLayout.addView(callview);
				}
			}
			if(phoneArray[0].equals(""))
			{
				findViewById(R.id.vertical_details_chat_information_call_imageview).setVisibility(View.GONE);
			}
			// A missing attributes, timings or associate array throws JSONException into the outer
			// catch, leaving the rows already added in place and setting isException.
			JSONArray jsonArray=jsonObject.getJSONArray("attributes");
			for(int i=0;i<jsonArray.length();i++)
			{
				View itemView=inflater.inflate(R.layout.vertical_details_item_layout, null);
				CustomBoldTextView attributeTitleTxtView = (CustomBoldTextView) itemView.findViewById(R.id.vertical_details_item_title_textview);
				CustomTextView attributeValueTxtView = (CustomTextView) itemView.findViewById(R.id.vertical_details_item_desc_textview);
				// A JSONException for one attribute is only logged; its row is still added with
				// whatever was set, and the loop goes on.
				try 
				{
					attributeTitleTxtView.setText(jsonArray.getJSONObject(i).getString("title"));
					if(jsonArray.getJSONObject(i).getString("title").equals("Charges"))
					{
						// Concatenating the Spanned from Html.fromHtml with strings turns it into
						// plain text, so the tags are removed but any styling is not kept in this
						// branch.
						attributeValueTxtView.setText(getString(R.string.Rs)+ " "+Html.fromHtml(jsonArray.getJSONObject(i).getString("string")));
					}
					else
					{
						attributeValueTxtView.setText(Html.fromHtml(jsonArray.getJSONObject(i).getString("string")));
					}
				} catch (JSONException e) 
				{
					e.printStackTrace();
				}
				
				containerLayout.addView(itemView);
			}
			JSONArray timingJsonArray=jsonObject.getJSONArray("timings");
			// The timing section is shown only when the array has entries; otherwise it keeps its
			// layout default visibility.
			if(timingJsonArray.length()!=0)
			{
				findViewById(R.id.vertical_details_timing_layout).setVisibility(View.VISIBLE);
				for(int i=0;i<timingJsonArray.length();i++)
				{
           			View vi =  getLayoutInflater().inflate(R.layout.restaurant_details_timing_layout,null);
					CustomTextView mTxtTimingDay = (CustomTextView) vi.findViewById(R.id.restaurant_details_timing_day_textview);
					CustomTextView mTxtTimingTime = (CustomTextView) vi.findViewById(R.id.restaurant_details_timing_time_textview);
					// The entry flagged open_now is drawn in bold; both branches show the same day
					// and time text.
					if(timingJsonArray.getJSONObject(i).getBoolean("open_now"))
					{
						mTxtTimingTime.setTypeface(null,Typeface.BOLD);
						mTxtTimingDay.setTypeface(null,Typeface.BOLD);
						// Only the first three characters of the day name are shown, e.g. Monday
						// becomes Mon.
						mTxtTimingDay.setText(timingJsonArray.getJSONObject(i).getString("dow").substring(0, 3));
						mTxtTimingTime.setText(timingJsonArray.getJSONObject(i).getString("time"));
					}
					else
					{
					mTxtTimingDay.setText(timingJsonArray.getJSONObject(i).getString("dow").substring(0, 3));
					mTxtTimingTime.setText(timingJsonArray.getJSONObject(i).getString("time"));
					}
					timingLayout.addView(vi);
				}
			}
			JSONArray associateJsonArray=jsonObject.getJSONArray("associate");
			if(associateJsonArray.length()!=0)
			{
				findViewById(R.id.vertical_details_associates_layout).setVisibility(View.VISIBLE);
			   for(int i=0;i<associateJsonArray.length();i++)
			   {
					View vi = getLayoutInflater().inflate(R.layout.generic_item_doctor_associate_layout, null);
					CustomBoldTextView mTxtName = (CustomBoldTextView) vi.findViewById(R.id.doctor_associate_item_name_textview);
					CustomTextView mTxtAddress = (CustomTextView) vi.findViewById(R.id.doctor_associate_item_address_textview);
					CustomTextView mTxtContact = (CustomTextView) vi.findViewById(R.id.doctor_associate_item_contact_textview);
					mTxtName.setText(associateJsonArray.getJSONObject(i).getString("name"));
					mTxtAddress.setText(associateJsonArray.getJSONObject(i).getString("address"));
				   // The contact row of an associate is shown only when its number is not empty.
				   if(!associateJsonArray.getJSONObject(i).getString("contact_number").equals(""))
				   {
					   vi.findViewById(R.id.doctor_associate_item_contact_layout).setVisibility(View.VISIBLE);
						mTxtContact.setText(associateJsonArray.getJSONObject(i).getString("contact_number"));
				   }
					associatesLayout.addView(vi);
				}
			}
	    } catch (JSONException e) 
	     {
			e.printStackTrace();
			isException=true;
	    }
	    catch(NullPointerException e)
	    {
	    	e.printStackTrace();
	    	isException=true;
	    }
		// The wheel stops whatever the outcome; the flags then choose between the details
		// container and the error panel inside the scroll view.
		progressWheel.stopSpinning();
		progressWheel.setVisibility(View.GONE);
		findViewById(R.id.vertical_details_scroll_view).setVisibility(View.VISIBLE);
		if(socketTimeOutException)
		{
			findViewById(R.id.vertical_details_container_layout).setVisibility(View.GONE);
			findViewById(R.id.vertical_detail_no_connection_layout).setVisibility(View.VISIBLE);
		}
		else if(isException)
		{
			// A parse or data failure reuses the no-connection panel with a different image and
			// texts; nothing here changes them back on a later load.
			noConnectionImgView.setImageResource(R.drawable.something_sent_wrong);
    		noConnectionTitleTxtView.setText("Something Went Wrong");
    		noConnectionDescTxtView.setText("Please try again");
			findViewById(R.id.vertical_details_container_layout).setVisibility(View.GONE);
			findViewById(R.id.vertical_detail_no_connection_layout).setVisibility(View.VISIBLE);
		}
		else
		{
			findViewById(R.id.vertical_details_container_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.vertical_detail_no_connection_layout).setVisibility(View.GONE);
		}
	}
	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
		   case R.id.vertical_details_screen_back_imageview:
		  finish();
		  overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		  break;
		   case R.id.vertical_details_chat_information_call_imageview:
			   // Tapping the call icon only reveals the list of numbers; another tap does not hide
			   // it again.
			   if(callContainerLayout.getVisibility()==View.GONE)
			   {
				   callContainerLayout.setVisibility(View.VISIBLE);
			   }
		  break;
		   case R.id.vertical_details_chat_information_chat_imagview:
			   // Opened from a chat: hand the entity back to it instead of starting a new chat
			   if("true".equals(isChat))
			   {
				   Intent intent=new Intent();
				   intent.putExtra("VERTICAL_ID",verticalId);
				   intent.putExtra("ENTITY_ID",itemId);
				   intent.putExtra("ENTITY_TYPE","OUTLET");
				   intent.putExtra("SEARCH_TAG","");
				   // This branch reads the city from preferences again rather than using the
				   // cityName field.
				   intent.putExtra("CHAT_CITY",Utiities.loadStringPreference(getApplicationContext(), "CITY_TITLE"));
				   intent.putExtra("CHAT_ID","0");
				   intent.putExtra("ONLINE_ORDER_AVAILABLE","false");
				   // The caller receives the entity ids through the result intent, and this screen
				   // closes without starting a chat.
				   setResult(RESULT_OK, intent);
				   finish();
			   }
			   else
			   {
		      Intent intent=new Intent(getApplicationContext(),RestaurantChatScreen.class);
		      intent.putExtra("CHAT_ID","");
		      intent.putExtra("ONLINE_ORDER_AVAILABLE","false");
		      intent.putExtra("CHAT_CITY",cityName);
		      intent.putExtra("SEARCH_TAG", "");
		      intent.putExtra("VERTICAL_ID",verticalId);
              intent.putExtra("ENTITY_ID",itemId);
			  intent.putExtra("ENTITY_TYPE","OUTLET");
		      startActivity(intent);
			  overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			   }
		  break;
		   case R.id.vertical_linear_get_direction_layout:
		  getLocationDirection();
		  break;
		   case R.id.vertical_detail_no_internet_connection_retry_textview:
			   // A retry runs the same load as onCreate; beforeProcesisng then clears the flags
			   // and shows the wheel.
			   if(cd.isConnectingToInternet())
				{
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					   new MyAsyncTask(GenaricDetails.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					else
					new MyAsyncTask(GenaricDetails.this).execute();
				}
				else
				{
					Utiities.showMessage(getApplicationContext(), getResources().getString(R.string.no_internet_connection));
				}  
			  break;
	}
}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// Plays the same slide-left animation as the on-screen back button.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}
	private void getLocationDirection()
	{
        // The start point is the stored current location and the end point the place's
        // coordinates; before the details load, the end coordinates are null and appear as the
        // text null in the URL.
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?saddr=" +currentLattitude+","+currentLongitude+ "&daddr="+lattitude+","+longitude));
        startActivity(intent);
	}
}
