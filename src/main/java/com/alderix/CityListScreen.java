/*
 * Lists the cities from the local database, filters them by prefix as the user types, and returns
 * the chosen city's name and flag as the activity result. Unless AppsConstant.profile is
 * "profile", it also saves the title, name and flag to preferences and returns the title too.
 * initiateViews loads cityList once. The text watcher rebuilds filterCityList and the adapter on
 * every change. onItemClick picks from filterCityList when that list is non-empty, and otherwise
 * from cityList.
 */
package com.alderix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.eldetec.adpater.CityListAdapter;
import com.eldetec.constant.AppsConstant;
import com.eldetec.constant.Utiities;
import com.eldetec.location.DBController;
import com.eldetec.objects.City;
import com.eldetec.widgets.EldetecEditText;

import java.util.ArrayList;

/**
 *<h1>CityListScreen.java</h1>
 *This activity contains list of all cities
 */
public class CityListScreen extends Activity implements AdapterView.OnItemClickListener , View.OnClickListener
{
	private ListView mCityListView;
	private EldetecEditText 
	mEdtTxtCity;
	private ArrayList<City>
	cityList, filterCityList;
	private int txtLength;
	private DBController dbController;

	private Bundle bundle;
	/**
	 * An empty default keeps the equals check in onCreate from failing when there are no extras
	 * or they lack IS_USER.
	 */
	private String userString = "";



	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_list_screen_new);

		//ANALYTIC TRACKING FOR GOOGLE
		((EldeTecApplication) getApplication()).getTracker(EldeTecApplication.TrackerName.APP_TRACKER);

		bundle= getIntent().getExtras();
		if(bundle!=null)
		{
			userString = bundle.getString("IS_USER", "");
		}
		dbController = new DBController(this);
		initiateViews();
		
		// When IS_USER is "false", each adapter item is compared with equals against the saved
		// CITY_NAME, and each match is checked.
		if(cityList != null && userString.equals("false"))
		{
			for(int i=0; i<mCityListView.getAdapter().getCount(); i++)
			{
				//mark the saved city as checked in the list view
				if(mCityListView.getAdapter().getItem(i).equals(Utiities.loadStringPreference(this, "CITY_NAME")))
				{
					mCityListView.setItemChecked(i, true);
				}
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		//ANALYTIC TRACKING FOR GOOGLE
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		//ANALYTIC TRACKING FOR GOOGLE
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	//**TextWatcher that is used to filter the CityList*****//
	private TextWatcher filterTextWatcher = new TextWatcher() 
	{
		public void onTextChanged(CharSequence s, int start, int before,int count) 
		{
			txtLength = mEdtTxtCity.getText().length();
			filterCityList.clear();

			for(int i=0; i< cityList.size(); i++)
			{
				// Names shorter than the typed text are skipped, which also keeps subSequence
				// within bounds. Example: "del" matches "Delhi", because "Del" equalsIgnoreCase
				// "del".
				if(txtLength <= cityList.get(i).getCityName().length())
				{
					if (mEdtTxtCity.getText().toString().equalsIgnoreCase((String)cityList.get(i).getCityName().subSequence(0, txtLength)))
					{
						filterCityList.add(cityList.get(i));
					}
				}
			}

			// A new adapter is set on every change; an empty text has length 0, so every city
			// matches.
			mCityListView.setAdapter(new CityListAdapter(CityListScreen.this, filterCityList));
		}
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {}

		@Override
		public void afterTextChanged(Editable arg0) {}
	};



	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long arg3) 
	{
		// In profile mode the name and flag are only returned, and no preference is written.
		if(AppsConstant.profile.equals("profile"))
		{
			// An empty filter list means nothing has been typed yet or nothing matched, so the
			// position is read against cityList.
			if(filterCityList.size()==0)
			{
				Intent output = new Intent();
				output.putExtra("CITY_NAME", cityList.get(position).getCityName());
				output.putExtra("CITY_FLAG", cityList.get(position).getCityFlag());
				setResult(RESULT_OK, output);
			} 
			else
			{
				Intent output = new Intent();
				output.putExtra("CITY_NAME", filterCityList.get(position).getCityName());
				output.putExtra("CITY_FLAG", filterCityList.get(position).getCityFlag());
				setResult(RESULT_OK, output);
			}
		}

		else
		{
			if(filterCityList.size()==0)
			{
				Utiities.SaveStringPreferences(this, "CITY_TITLE", cityList.get(position).getCityTitle());
				Utiities.SaveStringPreferences(this, "CITY_NAME", cityList.get(position).getCityName());
				Utiities.SaveStringPreferences(this, "CITY_FLAG", cityList.get(position).getCityFlag());

				Intent output = new Intent();
				output.putExtra("CITY_NAME", cityList.get(position).getCityName());
				output.putExtra("CITY_FLAG", cityList.get(position).getCityFlag());
				output.putExtra("CITY_TITLE", cityList.get(position).getCityTitle());
				setResult(RESULT_OK, output);
			} 
			else
			{
				Utiities.SaveStringPreferences(this, "CITY_TITLE", filterCityList.get(position).getCityTitle());
				Utiities.SaveStringPreferences(this, "CITY_NAME", filterCityList.get(position).getCityName());
				Utiities.SaveStringPreferences(this, "CITY_FLAG", filterCityList.get(position).getCityFlag());

				Intent output = new Intent();
				output.putExtra("CITY_NAME", filterCityList.get(position).getCityName());
				output.putExtra("CITY_FLAG", filterCityList.get(position).getCityFlag());
				output.putExtra("CITY_TITLE", filterCityList.get(position).getCityTitle());
				setResult(RESULT_OK, output);
			}
		}
		finish();
	}

	//************************method to overide the Back Button*******************//
	@Override
	public void onBackPressed() {
		// No result is set here, so the calling activity receives RESULT_CANCELED.
		finish();
	}

	//**********************Method to Initialize all views******************//
	private void initiateViews() 
	{
		//Initialize views
		mCityListView = (ListView) findViewById(R.id.city_list);
		mEdtTxtCity = (EldetecEditText) findViewById(R.id.city_filter_edit_text_new);
		// Keeps the keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);  
		findViewById(R.id.city_list_back).setOnClickListener(this);

		filterCityList = new ArrayList<City>();
		mEdtTxtCity.addTextChangedListener(filterTextWatcher);
		mCityListView.setOnItemClickListener(this);


		// If the database returns null, no adapter is set and the list stays empty.
		cityList = dbController.getAllCity();

		if(cityList != null)
		{
			CityListAdapter adapter = new CityListAdapter(this, cityList);
			mCityListView.setAdapter(adapter);
		}
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		// The back arrow closes the screen without a result, just like the back button.
		case R.id.city_list_back:
			finish();
			break;

		default:
			break;
		}
	}
}
