/*
 * Keeps a list of cities in the SQLite file "androidsqlite.db" through SQLiteOpenHelper, which
 * creates one table on first open and rebuilds it when DATABASE_VERSION changes. insertCity adds a
 * row, getAllCity reads every row back into City objects by column position, and dropTable clears
 * the table by recreating it. insertCity and getAllCity open the writable database and close it
 * before returning.
 */
package com.eldetec.location;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.eldetec.objects.City;

import java.util.ArrayList;

public class DBController  extends SQLiteOpenHelper 
	{
		private static final String LOGCAT 			= null;
		/**
		 * Changing this number makes onUpgrade drop the city table, so all stored cities are lost.
		 */
		private static final int DATABASE_VERSION 	= 2;
		
		public DBController(Context applicationcontext) {
			super(applicationcontext, "androidsqlite.db", null, DATABASE_VERSION);
			Log.d(LOGCAT,"Created");
		}
		
		@Override
		public void onCreate(SQLiteDatabase database) {
			// Column order fixes the cursor indexes in getAllCity: city_title is 1, city_name 2,
			// city_type 3, city_selected 4, city_country 5, city_currency 6, city_verticals 7,
			// city_flag 8.
			String query = "CREATE TABLE city ( city_id INTEGER PRIMARY KEY, city_title TEXT, city_name TEXT, city_type TEXT, city_selected TEXT,city_country TEXT,city_currency TEXT,city_verticals TEXT,city_flag TEXT)";
			database.execSQL(query);
		}
	
		@Override
		public void onUpgrade(SQLiteDatabase database, int version_old, int current_version) {
			if(version_old!=current_version)
			{
				String deleteOld = "DROP TABLE IF EXISTS city";
				database.execSQL(deleteOld);
				onCreate(database);
			}
		}
		
		public void insertCity(City city)
		{
			
			SQLiteDatabase database = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			
			// city_id is not set, so SQLite assigns it as the rowid. Every call therefore adds a
			// new row, even for a city already stored.
			values.put("city_title", city.getCityTitle());
			values.put("city_name", city.getCityName());
			values.put("city_country", city.getCityCountry());
			values.put("city_type", city.getCityType());
			values.put("city_selected", city.getCitySelected());
			values.put("city_currency", city.getCityCurrency());
			values.put("city_verticals", city.getCityVerticals());
			values.put("city_flag", city.getCityFlag());
			
			
			database.insert("city", null, values);
			database.close();
		}
		
		
		public ArrayList<City> getAllCity()
		{
			ArrayList<City>	cityList				=	new ArrayList<City>();
			String selectQueryFetch				=	"SELECT  * FROM city";
			
			SQLiteDatabase database = this.getWritableDatabase();
			Cursor cursor = database.rawQuery(selectQueryFetch, null);
			if(cursor.moveToFirst())
			{
				do
				{
					City city	=	new City();
					// Indexes follow the CREATE order, not the setter order: country is read from
					// column 5 while type comes from 3. The generated id in column 0 is not copied
					// into the City.
					city.setCityTitle(cursor.getString(1));
					city.setCityName(cursor.getString(2));
					city.setCityCountry(cursor.getString(5));
					city.setCityType(cursor.getString(3));
					city.setCitySelected(cursor.getString(4));
					city.setCityCurrency(cursor.getString(6));
					city.setCityVerticals(cursor.getString(7));
					city.setCityFlag(cursor.getString(8));
					
					cityList.add(city);
				}
				while(cursor.moveToNext());
			}
			
			database.close();
			return cityList;
		}
		
		/**
		 * Removes all cities by dropping the table and recreating it empty through onCreate. An
		 * SQLException is logged instead of thrown.
		 */
		public void dropTable()
		{
			SQLiteDatabase db = this.getWritableDatabase();
			String query = "DROP TABLE IF EXISTS city";
			
			try
			{
				db.execSQL(query);
				onCreate(db);
			}
			catch(SQLException e)
			{
				Log.v("DbController.java", e.getMessage());
			}
		}
	}
