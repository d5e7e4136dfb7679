/*
 * Stores chat messages and per-conversation detail text in a local SQLite database named "ChatDB",
 * through Android's SQLiteOpenHelper, which creates both tables on first open and rebuilds them
 * when the version changes. Each public method opens the writable database itself, does one
 * insert, delete, query or drop, and in most cases closes it before returning. chat_history holds
 * one row per Chat, keyed by its numeric id. chat_details maps a numeric conversation id to one
 * text value. Reads rebuild objects by column position, so the column order in the CREATE
 * statements must match the cursor indexes used.
 */
package com.eldetec.location;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.eldetec.objects.Chat;

import java.util.ArrayList;

public class ChatDBController extends SQLiteOpenHelper 
	{
		/**
		 * Raising this number makes onUpgrade drop both tables and recreate them empty, so all
		 * stored chats and details are lost.
		 */
		private static final int DATABASE_VERSION 				= 	4;
		
		private static final String DATABASE_NAME 				=	"ChatDB";

		/**
		 * Column order fixes the cursor indexes in getChatHistory: chat_id is 0, chat_vertical 1,
		 * chat_subzone 2, and so on up to chat_outlet_id at 8.
		 */
		public static final String tableChatHistory 			=	"CREATE TABLE chat_history ( chat_id INTEGER PRIMARY KEY, " +
																"chat_vertical TEXT, " +
																"chat_subzone TEXT, " +
																"chat_message TEXT, " +
																"chat_date TEXT, " +
																"chat_time TEXT," +
																"chat_vertical_type TEXT," +
																"chat_vertical_id TEXT," +
																"chat_outlet_id TEXT)";
		
		/**
		 * city_id holds the conversation id used by insertChatDetails, getChatdetails and
		 * deleteChatDetails, and the text is read back from column index 1.
		 */
		public static final String tableChatDetails =	"CREATE TABLE chat_details (city_id INTEGER PRIMARY KEY, " +
														"chat_details TEXT)";
		
		public ChatDBController(Context applicationContext) {
			super(applicationContext, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase database) {
			database.execSQL(tableChatHistory);
			database.execSQL(tableChatDetails);
		}
	
		@Override
		public void onUpgrade(SQLiteDatabase database, int version_old, int current_version) {
			// Any version change drops both tables with their data, and onCreate then builds them
			// again.
			if(version_old!=current_version)
			{
				String deleteOld = "DROP TABLE IF EXISTS chat_history";
				String deleteOld1 = "DROP TABLE IF EXISTS chat_details";
				database.execSQL(deleteOld);
				database.execSQL(deleteOld1);
				onCreate(database);
			}
		}
		
		public void insertChat(Chat chat)
		{
			SQLiteDatabase database = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			
			// Integer.parseInt throws NumberFormatException for a non-numeric chat id, before
			// anything is written. A second chat with an existing id is not stored, because insert
			// returns -1 on a primary-key conflict and the return value is not checked.
			values.put("chat_id", Integer.parseInt(chat.getChatId()));
			values.put("chat_subzone", chat.getChatOutletSubZone());
			// The outlet name goes into chat_vertical, and getChatHistory reads column 1 back
			// through setChatOutletName, so the value round-trips.
			values.put("chat_vertical", chat.getChatOutletName());
			values.put("chat_message", chat.getChatMessage());
			values.put("chat_date", chat.getChatDate());
			values.put("chat_time", chat.getChatTime());
			values.put("chat_vertical_type", chat.getChatOutletType());
			values.put("chat_vertical_id", chat.getChatVerticalId());
			values.put("chat_outlet_id", chat.getChatOutletId());
			
			database.insert("chat_history", null, values);
			database.close();
		}
		
		public void insertChatDetails(String conversationId,String chatdetail)
		{
			SQLiteDatabase database = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			
			// The conversation id must be numeric. Because city_id is the primary key, inserting
			// an existing id keeps the old text, so deleteChatDetails has to run first to replace
			// an entry.
			values.put("city_id", Integer.parseInt(conversationId));
			values.put("chat_details", chatdetail);
			
			database.insert("chat_details", null, values);
			database.close();
		}
		
		public void deleteChatDetails(String conversationId)
		{
			SQLiteDatabase db = this.getWritableDatabase();
			try
			{
				// Deletes the row whose city_id matches. An id with no row deletes nothing, and
				// any exception is printed while finally still closes the database.
				db.delete("chat_details", "city_id = ?", new String[]{conversationId});
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				db.close();
			}
		}
		
		public String getChatdetails(String id)
		{
			String chatdetail	=	null;
			
			String selectQuery = "SELECT * FROM chat_details WHERE city_id=?";
		    
			SQLiteDatabase database = this.getWritableDatabase();
			Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(id)});
			// The loop overwrites chatdetail on each row, so it ends with the last match. Since
			// city_id is unique, at most one row matches, and null is returned when none does.
			if(cursor.moveToFirst())
			{
				do	
				{
					chatdetail = cursor.getString(1);
				}
				while(cursor.moveToNext());
			}
			
			database.close();
			return chatdetail;
		}
		
		public ArrayList<Chat> getChatHistory()
		{
			ArrayList<Chat>	chatList		=	new ArrayList<Chat>();
			String selectQueryFetch			=	"SELECT  * FROM chat_history";
			
			SQLiteDatabase database = this.getWritableDatabase();
			Cursor cursor = database.rawQuery(selectQueryFetch, null);
			if(cursor.moveToFirst())
			{
				do
				{
					Chat chat	=	new Chat();
					// The integer key is turned back into the string form Chat uses, for example
					// 42 becomes "42".
					chat.setChatId(cursor.getInt(0)+"");
					chat.setChatOutletName(cursor.getString(1));
					chat.setChatOutletSubZone(cursor.getString(2));
					chat.setChatMessage(cursor.getString(3));
					chat.setChatDate(cursor.getString(4));
					chat.setChatTime(cursor.getString(5));
					chat.setChatOutletType(cursor.getString(6));
					chat.setChatVerticalId(cursor.getString(7));
					chat.setChatOutletId(cursor.getString(8));
					// The notification count and zone are not stored, so every loaded chat gets
					// "0" and an empty zone.
					chat.setChatNotification("0");
					chat.setChatOutletZone("");
					
					chatList.add(chat);
					
					Log.v("ChatDBContoller.java", "cursor.getString(1) :- "+cursor.getString(1));
				}
				while(cursor.moveToNext());
			}
			
			database.close();
			return chatList;
		}
		
		/**
		 * Drops chat_history and recreates it empty through onCreate. chat_details is not dropped,
		 * and an SQLException is logged instead of thrown.
		 */
		public void dropChatHistoryTable()
		{
			SQLiteDatabase db = this.getWritableDatabase();
			String query = "DROP TABLE IF EXISTS chat_history";
			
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
