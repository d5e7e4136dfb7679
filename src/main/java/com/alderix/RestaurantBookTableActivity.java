/*
 * Lets a user book either a table or a party at one restaurant. At start it reads the restaurant
 * from the intent extras and builds both booking forms without attaching them. It then runs a
 * background fetch of the restaurant's booking data, keyed by date, which decides whether booking
 * is offered and fills the table time chips and the fixed party choice chips. The tab rows swap
 * which form sits in the container and set TableorParty, which also routes the shared date dialog
 * and the final POST. A chosen table slot may open a popup of offers for that slot. A successful
 * POST either opens the restaurant chat screen or just closes.
 */
package com.alderix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.squareup.timessquare.CalendarPickerView;
import com.eldetec.constant.Utiities;
import com.eldetec.network.AsyncTaskCompleteListener;
import com.eldetec.network.JsonParser;
import com.eldetec.network.MyAsyncTask;
import com.eldetec.widgets.CustomBoldTextView;
import com.eldetec.widgets.CustomTextView;
import com.eldetec.widgets.FlowLayout;
import com.eldetec.widgets.EldetecCheckedTextView;
import com.eldetec.widgets.EldetecEditText;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for every button, its own date listener for the shared
 * calendar dialog, and its own completion listener for the booking-data fetch, so all of these
 * callbacks share the fields below.
 */
public class RestaurantBookTableActivity extends Activity implements View.OnClickListener, AsyncTaskCompleteListener, CalendarPickerView.OnDateSelectedListener {
    private LinearLayout bookingLayout;
    private CustomTextView restaurantNameTxtView, restaurantAddressTxtView;
    private CustomBoldTextView restaurantBookTableTxtView, restaurantBookPartyTxtView;
    private Bundle bundle;
    private JsonParser jsonParser;
    private Dialog dialog;
    private String userId;
    /**
     * bookType comes from the OUTLET_TYPE extra. After a successful booking it picks between
     * opening the chat screen and simply finishing.
     */
    private String cityName, restaurantId, requestTableBookingUrl, requestPartyBookingUrl, bookType, restaurantAddress, restuarantName;
    /**
     * Upper bound of the calendar picker range, set to today plus seven days in onCreate.
     */
    private Calendar lastBookingDay;
    /**
     * Holds the current pick from the calendar. It starts as today and is overwritten in
     * onDateSelected.
     */
    private Calendar selectedDay;
    private String month, day;
    /**
     * Booking data from the fetch in doInBackground. It stays null if the fetch fails. Under
     * "data" it maps dd-MM-yyyy keys to objects with "note", "time_range" and "offers".
     */
    private JSONObject bookTableJsonObject;
    private CalendarPickerView dialogView;
    /**
     * The two selected dates are kept apart, so changing one form's date leaves the other form's
     * date as it was.
     */
    private String timingNote, tableSelectedDate, partySelectedDate;
    private ArrayList<String> timingList;
    private View bookTableView, bookPartyView;
    private EldetecEditText bookTableDateEdtTxt, bookTableMemberEdtTxt, bookPartyDateEdtTxt, bookPartyMemberEdtTxt, partyCommentEdtTxt;
    private int tableMemberCount, partyMemberCount;
    private FlowLayout bookTableTimingLayout, bookPartyOccassionLayout, bookPartySessionLayout, bookPartyFoodTypeLayout;
    /**
     * One shared layout-params object is passed for every chip added to the flow layouts.
     */
    private FlowLayout.LayoutParams flowparams;
    /**
     * Either "table" or "party". It tells onDateSelected which date to update and tells
     * HttpAsyncTask which body and URL to send.
     */
    private String TableorParty = "table";
    private CustomTextView noteTxtView;
    private RelativeLayout layoutOfPopup;
    private PopupWindow addOnPopUpWindow;
    private LinearLayout menuAddonContainerLayout;
    private CustomTextView offerTitleTxtView;
    private LayoutInflater mInflater;
    private CustomBoldTextView tableBookTxtView, partyBookTxtView;
    private AlertDialog theDialog;
    private String[] occasionArray = {"Family", "Social", "Corporate", "Business"};
    private String[] sessionArray = {"Breakfast", "Brunch", "Lunch", "Dinner", "Evening Bites"};
    private String[] foodTypeArray = {"Veg only", "Veg only with drinks", "Veg & Non Veg only", "Veg & Non Veg with drinks"};
    /**
     * An empty string means nothing has been picked yet. The enable methods test for that before
     * letting the book buttons respond.
     */
    private String tableTiming = "", partyOccassion = "", partyFoodType = "", partySession = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All extras are optional here; if the bundle is missing, the restaurant fields stay null
        // and the URLs below are built with "null" in them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.restaurant_book_table_activity);
        ((EldeTecApplication) getApplication()).getTracker(EldeTecApplication.TrackerName.APP_TRACKER);
        bundle = getIntent().getExtras();
        if (bundle != null) {
            bookType = bundle.getString("OUTLET_TYPE");
            restaurantAddress = bundle.getString("OUTLET_ADDRESS");
            restuarantName = bundle.getString("OUTLET_NAME");
            restaurantId = bundle.getString("OUTLET_ID");
        }
        mInflater = getLayoutInflater();
        dialog = new ProgressDialog(this);
        jsonParser = new JsonParser();
        // Both calendars start at the current moment. Only lastBookingDay is moved forward, so the
        // picker runs from today to a week ahead.
        lastBookingDay = Calendar.getInstance();
        selectedDay = Calendar.getInstance();
        lastBookingDay.add(Calendar.DAY_OF_MONTH, 7);
        // Calendar.MONTH is zero-based, hence the +1. For example, day 5 of month index 2 gives
        // day "5" and month "3", and the padding below turns them into "05" and "03".
        month = String.valueOf(selectedDay.get(Calendar.MONTH) + 1);
        day = String.valueOf(selectedDay.get(Calendar.DAY_OF_MONTH));
        if (day.length() != 2) day = "0" + day;
        if (month.length() != 2) month = "0" + month;
        // dates are kept as dd-MM-yyyy, the key format of the booking data
        tableSelectedDate = day + "-" + month + "-" + selectedDay.get(Calendar.YEAR);
        partySelectedDate = day + "-" + month + "-" + selectedDay.get(Calendar.YEAR);
        timingList = new ArrayList<String>();
        // intiateViews reads selectedDay, lastBookingDay and both selected dates, so it has to run
        // after they are set.
        flowparams = new FlowLayout.LayoutParams(10, 10);
        intiateViews();
        cityName = Utiities.loadStringPreference(this, "CITY_TITLE");
        userId = Utiities.loadStringPreference(this, "USER_ID");
        // Both booking URLs are fixed here from city, restaurant and user. A later change to the
        // stored city or user has no effect on them.
        requestTableBookingUrl = "https://api5.cityguide.example/feat/sendTableBookingDetails/" + cityName + "/" + restaurantId + "/" + userId;
        requestPartyBookingUrl = "https://api5.cityguide.example/feat/sendPartyBooking/" + cityName + "/" + restaurantId + "/" + userId;
        // This task reports back through this activity's beforeProcesisng, doInBackground and
        // onTaskComplete methods.
        MyAsyncTask asyncTask = new MyAsyncTask(
                RestaurantBookTableActivity.this);
        // On Honeycomb and later, execute() runs tasks one after another, so the thread-pool
        // executor is asked for explicitly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            asyncTask.execute();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The shared foreground flag is set here and cleared in onStop, not in onPause.
        EldeTecApplication.isInForeground = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EldeTecApplication.isInForeground = false;
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    /**
     * Wires the header and tabs, builds the calendar dialog and the offers popup, and inflates
     * both booking forms. The forms are attached later by getBookingTableContent and
     * getBookingPartyContent.
     */
    private void intiateViews() {
        restaurantNameTxtView = (CustomTextView) findViewById(R.id.restaurant_book_table_name_textview);
        restaurantAddressTxtView = (CustomTextView) findViewById(R.id.restaurant_book_table_subzone_textview);
        restaurantBookTableTxtView = (CustomBoldTextView) findViewById(R.id.restaurant_book_table_textview);
        restaurantBookPartyTxtView = (CustomBoldTextView) findViewById(R.id.restaurant_book_party_textview);
        bookingLayout = (LinearLayout) findViewById(R.id.restaurant_book_table_container_layout);
        restaurantNameTxtView.setText(restuarantName);
        restaurantAddressTxtView.setText(restaurantAddress);
        // The calendar view is inflated once and reused for both forms' date buttons.
        dialogView = (CalendarPickerView) getLayoutInflater().inflate(R.layout.dialog, null, false);
        // The allowed range runs from selectedDay to lastBookingDay, and today is preselected.
        dialogView.init(selectedDay.getTime(), lastBookingDay.getTime()).withSelectedDate(new Date(selectedDay.getTimeInMillis()));
        dialogView.setOnDateSelectedListener(this);
        theDialog = new AlertDialog.Builder(this).setTitle("Select a date !").setView(dialogView).setNeutralButton("Dismiss", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The toast shows the selected date as raw epoch milliseconds from Date.getTime().
                String toast = "Selected: " + dialogView.getSelectedDate().getTime();
                Toast.makeText(RestaurantBookTableActivity.this, toast, Toast.LENGTH_SHORT).show();
                dialogInterface.dismiss();
            }
        }).create();
        theDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Resizing has to wait until the dialog is on screen; this listener runs at that
                // point.
                dialogView.fixDialogDimens();
            }
        });
        findViewById(R.id.restaurant_book_table_back_imageview).setOnClickListener(this);
        findViewById(R.id.restaurant_book_party_layout).setOnClickListener(this);
        findViewById(R.id.restaurant_book_table_layout).setOnClickListener(this);
        // The popup's content view is replaced right after with the inflated add-on layout, so the
        // first constructor argument does not decide what is shown.
        addOnPopUpWindow = new PopupWindow(layoutOfPopup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        View addOnMenuFilterView = mInflater.inflate(R.layout.menu_item_add_on_container_layout, null);
        addOnPopUpWindow.setAnimationStyle(R.style.AnimationPopup);
        addOnPopUpWindow.setContentView(addOnMenuFilterView);
        // PopupWindow needs a background drawable for touches outside it and the back key to
        // dismiss it.
        addOnPopUpWindow.setBackgroundDrawable(new BitmapDrawable());
        menuAddonContainerLayout = (LinearLayout) addOnMenuFilterView.findViewById(R.id.menu_item_add_on_container_linear_layout);
        addOnMenuFilterView.findViewById(R.id.menu_item_add_on_container_done_textview).setOnClickListener(this);
        addOnMenuFilterView.findViewById(R.id.menu_item_add_on_cross_imageview).setOnClickListener(this);
        offerTitleTxtView = (CustomTextView) addOnMenuFilterView.findViewById(R.id.menu_item_add_on_header_textview);
        offerTitleTxtView.setText("Today Offers");
        bookTableView = mInflater.inflate(R.layout.chat_book_table_fragment_layout, null);
        bookTableDateEdtTxt = (EldetecEditText) bookTableView.findViewById(R.id.chat_book_table_date_edittext);
        bookTableMemberEdtTxt = (EldetecEditText) bookTableView.findViewById(R.id.chat_book_table_members_edittext);
        bookTableTimingLayout = (FlowLayout) bookTableView.findViewById(R.id.chat_book_table_timings_layout);
        noteTxtView = (CustomTextView) bookTableView.findViewById(R.id.chat_book_table_note_desc_textview);
        bookTableView.findViewById(R.id.chat_book_table_date_selector_imageview).setOnClickListener(this);
        bookTableView.findViewById(R.id.chat_book_table_members_add_textview).setOnClickListener(this);
        bookTableView.findViewById(R.id.chat_book_table_members_substract_textview).setOnClickListener(this);
        tableBookTxtView = (CustomBoldTextView) bookTableView.findViewById(R.id.chat_book_table_fragment_book_textview);
        tableBookTxtView.setOnClickListener(this);
        // setOnClickListener makes a view clickable, so setClickable(false) must come after it.
        // Otherwise the book button would respond before a time slot is chosen.
        tableBookTxtView.setClickable(false);
        bookTableDateEdtTxt.setText(tableSelectedDate);
        // The table form starts at 2 people, the same floor the minus button keeps.
        bookTableMemberEdtTxt.setText("2");
        bookPartyView = mInflater.inflate(R.layout.chat_book_party_fragment_layout, null);
        bookPartyDateEdtTxt = (EldetecEditText) bookPartyView.findViewById(R.id.chat_book_party_date_edittext);
        bookPartyMemberEdtTxt = (EldetecEditText) bookPartyView.findViewById(R.id.chat_book_party_members_edittext);
        bookPartyOccassionLayout = (FlowLayout) bookPartyView.findViewById(R.id.chat_book_party_ocassion_layout);
        bookPartySessionLayout = (FlowLayout) bookPartyView.findViewById(R.id.chat_book_party_session_layout);
        bookPartyFoodTypeLayout = (FlowLayout) bookPartyView.findViewById(R.id.chat_book_party_food_type_layout);
        partyCommentEdtTxt = (EldetecEditText) bookPartyView.findViewById(R.id.chat_book_party_comments_edittext);
        bookPartyView.findViewById(R.id.chat_book_party_date_selector_imageview).setOnClickListener(this);
        bookPartyView.findViewById(R.id.chat_book_party_members_add_textview).setOnClickListener(this);
        bookPartyView.findViewById(R.id.chat_book_party_members_substract_textview).setOnClickListener(this);
        partyBookTxtView = (CustomBoldTextView) bookPartyView.findViewById(R.id.chat_book_party_fragment_book_textview);
        partyBookTxtView.setOnClickListener(this);
        // The party book button is also kept unclickable until enablePartyBooking sees occasion,
        // session and food type all chosen.
        partyBookTxtView.setClickable(false);
        bookPartyDateEdtTxt.setText(partySelectedDate);
        // The party form starts at 20 members. The minus button stops only at exactly 2.
        bookPartyMemberEdtTxt.setText("20");
    }

    @Override
    public void onClick(View v) {
        // Each plus or minus case reads the count back from its edit text. Typed values are
        // therefore picked up, and the count field is only a scratch copy.
        switch (v.getId()) {
            // The party and table book buttons run the same task. HttpAsyncTask reads TableorParty
            // when it runs to choose the request.
            case R.id.chat_book_party_fragment_book_textview:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    new HttpAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                else
                    new HttpAsyncTask().execute();
                break;
            case R.id.chat_book_party_members_add_textview:
                partyMemberCount = Integer.parseInt(bookPartyMemberEdtTxt.getText().toString());
                partyMemberCount = partyMemberCount + 1;
                bookPartyMemberEdtTxt.setText("" + partyMemberCount);
                break;
            case R.id.chat_book_party_members_substract_textview:
                partyMemberCount = Integer.parseInt(bookPartyMemberEdtTxt.getText().toString());
                // The decrement is skipped only at exactly 2. For example, 3 becomes 2, and a
                // further press leaves 2.
                if (partyMemberCount != 2) {
                    partyMemberCount = partyMemberCount - 1;
                    bookPartyMemberEdtTxt.setText("" + partyMemberCount);
                }
                break;
            case R.id.chat_book_party_date_selector_imageview:
                // Both date buttons open the same dialog. onDateSelected uses TableorParty to tell
                // which form it belongs to.
                theDialog.show();
                break;
            case R.id.chat_book_table_fragment_book_textview:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    new HttpAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                else
                    new HttpAsyncTask().execute();
                break;
            case R.id.chat_book_table_date_selector_imageview:
                theDialog.show();
                break;
            case R.id.chat_book_table_members_add_textview:
                tableMemberCount = Integer.parseInt(bookTableMemberEdtTxt.getText().toString());
                tableMemberCount = tableMemberCount + 1;
                bookTableMemberEdtTxt.setText("" + tableMemberCount);
                break;
            case R.id.chat_book_table_members_substract_textview:
                tableMemberCount = Integer.parseInt(bookTableMemberEdtTxt.getText().toString());
                if (tableMemberCount != 2) {
                    tableMemberCount = tableMemberCount - 1;
                    bookTableMemberEdtTxt.setText("" + tableMemberCount);
                }
                break;
            case R.id.menu_item_add_on_cross_imageview:
                if (addOnPopUpWindow != null && addOnPopUpWindow.isShowing()) {
                    addOnPopUpWindow.dismiss();
                }
                break;
            // "Done" in the offers popup closes it and submits straight away. The checked offers
            // are read from the popup rows by createTableJsonObject.
            case R.id.menu_item_add_on_container_done_textview:
                if (addOnPopUpWindow != null && addOnPopUpWindow.isShowing()) {
                    addOnPopUpWindow.dismiss();
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    new HttpAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                else
                    new HttpAsyncTask().execute();
                break;
            case R.id.restaurant_book_table_back_imageview:
                finish();
                // The slide animation is applied after finish() so it plays on the way back.
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            case R.id.restaurant_book_table_layout:
                // Moving the highlight to the tapped tab and clearing it on the other keeps
                // exactly one tab marked.
                restaurantBookTableTxtView.setBackgroundResource(R.drawable.menu_item_background);
                restaurantBookPartyTxtView.setBackgroundResource(0);
                getBookingTableContent();
                break;
            case R.id.restaurant_book_party_layout:
                restaurantBookTableTxtView.setBackgroundResource(0);
                restaurantBookPartyTxtView.setBackgroundResource(R.drawable.menu_item_background);
                getBookingPartyContent();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Applies the same slide-out animation as the header back button.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    /**
     * Sets the mode before swapping the container, so a date pick or booking made afterwards
     * targets the table form.
     */
    private void getBookingTableContent() {
        TableorParty = "table";
        // The container holds one form at a time. Removing all views first keeps the inflated form
        // from being added twice.
        bookingLayout.removeAllViews();
        bookingLayout.addView(bookTableView);
    }

    private void getBookingPartyContent() {
        TableorParty = "party";
        bookingLayout.removeAllViews();
        bookingLayout.addView(bookPartyView);
    }

    @Override
    public void beforeProcesisng() {
        // The custom layout is set after show(), because showing a ProgressDialog for the first
        // time installs its own content.
        dialog.show();
        dialog.setContentView(R.layout.custom_progressdialog);
        dialog.setCancelable(true);

    }

    /**
     * Runs off the main thread. It only stores the response; all view work happens in
     * onTaskComplete.
     */
    @Override
    public void doInBackground() {
        String url = "https://api4.cityguide.example/chat/booking/" + cityName + "/restaurant/" + restaurantId + "?cursor=date";
        Log.e("RestaurantBookTableActivity.java", "url :- " + url);
        try {
            // On a connect timeout the field keeps its earlier value, which is null on the first
            // run, and onTaskComplete reports the failure.
            bookTableJsonObject = jsonParser.getJSONObjectFromUrl(url);
        } catch (ConnectTimeoutException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onTaskComplete() {
        try {
            // There are three outcomes. Null means the fetch failed. A "status" string of "false"
            // means the restaurant takes no bookings. Anything else shows the table form and
            // builds both forms' chips.
            if (bookTableJsonObject == null) {
                Utiities.showMessage(getApplicationContext(), "Something went wrong. Please try again.");
            } else if (bookTableJsonObject.getString("status").equals("false")) {
                Utiities.showMessage(
                        getApplicationContext(),
                        "Booking is not available in this restaurant");
            } else {
                Utiities.showMessage(getApplicationContext(),
                        "Booking is available in this restaurant");
                // The table form must be attached and the current date's timings loaded before the
                // user can pick a slot. getTimings reads tableSelectedDate, which is still today
                // here.
                getBookingTableContent();
                getTimings();
                getPartyBookingDetails();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The dismiss sits outside the try, so the progress dialog also closes when "status" is
        // missing and getString throws.
        if (dialog.isShowing())
            dialog.dismiss();
    }

    @Override
    public void onDateSelected(Date date) {
        // Reads the date from the picker rather than the callback argument. Both refer to the same
        // selection.
        selectedDay.setTimeInMillis(dialogView.getSelectedDate().getTime());
        String month = String.valueOf(selectedDay.get(Calendar.MONTH) + 1);
        String day = String.valueOf(selectedDay.get(Calendar.DAY_OF_MONTH));
        if (day.length() != 2) day = "0" + day;
        if (month.length() != 2) month = "0" + month;
        // Party mode only records and shows the date. The party choices are independent of the
        // date and are kept.
        if (TableorParty.equals("party")) {
            partySelectedDate = day + "-" + month + "-" + selectedDay.get(Calendar.YEAR);
            bookPartyDateEdtTxt.setText(partySelectedDate);
        } else {
            // Clearing the slot before enableTableBooking makes that call take its disabled
            // branch. A time picked for the old date can then no longer be booked.
            tableTiming = "";
            enableTableBooking(tableTiming);
            // tableSelectedDate has to be updated before getTimings, which uses it as the key into
            // the booking data.
            tableSelectedDate = day + "-" + month + "-" + selectedDay.get(Calendar.YEAR);
            bookTableDateEdtTxt.setText(tableSelectedDate);
            getTimings();
        }
        theDialog.dismiss();
    }

    @Override
    public void onDateUnselected(Date date) {
    }

    /**
     * Rebuilds the table time chips and note for tableSelectedDate from bookTableJsonObject. Every
     * call clears the old list, note and chips first.
     */
    private void getTimings() {
        timingList.clear();
        timingNote = "";
        bookTableTimingLayout.removeAllViews();
        try {
            // If the date has no entry, get() throws and the catch leaves the list empty, so the
            // "no tables" line is shown. A missing "note" also throws before any times are read.
            JSONObject dateJsonObject = (JSONObject) bookTableJsonObject.getJSONObject("data").get(tableSelectedDate);
            timingNote = dateJsonObject.getString("note");
            for (int i = 0; i < dateJsonObject.getJSONArray("time_range").length(); i++) {
                timingList.add(dateJsonObject.getJSONArray("time_range").getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The note text and its title are shown or hidden together, based on whether a non-empty
        // note was read.
        if (!timingNote.equals("")) {
            noteTxtView.setText(timingNote);
            noteTxtView.setVisibility(View.VISIBLE);
            bookTableView.findViewById(R.id.chat_book_table_note_title_textview).setVisibility(View.VISIBLE);
        } else {
            noteTxtView.setVisibility(View.GONE);
            bookTableView.findViewById(R.id.chat_book_table_note_title_textview).setVisibility(View.GONE);
        }
        if (timingList.size() != 0) {
            // Each chip keeps its own timing string through the final loop variable, so a click
            // hands that exact slot to enableTableBooking.
            for (final String timing : timingList) {
                View v = mInflater.inflate(R.layout.restaurant_booking_timing_textview, null);
                final CustomTextView txtView = (CustomTextView) v.findViewById(R.id.restaurant_booking_time_custom_textview);
                txtView.setBackgroundResource(R.drawable.edit_profile_city);
                txtView.setText(timing);
                txtView.setTag(timing);
                bookTableTimingLayout.addView(txtView, flowparams);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Single choice: every chip in the layout is reset to the unselected
                        // style, then the tapped one is highlighted. The cast holds because only
                        // CustomTextView chips are ever added here.
                        for (int j = 0; j < bookTableTimingLayout.getChildCount(); j++) {
                            CustomTextView menuOtherItemTxtView = (CustomTextView) bookTableTimingLayout.getChildAt(j);
                            menuOtherItemTxtView.setTextColor(getResources().getColor(R.color.dark_grey));
                            menuOtherItemTxtView.setBackgroundResource(R.drawable.edit_profile_city);
                        }
                        txtView.setTextColor(getResources().getColor(R.color.white));
                        txtView.setBackgroundResource(R.drawable.chat_booking_textview_background);
                        // Setting tableTiming before the call below makes enableTableBooking take
                        // its enabled branch and load offers for this slot.
                        tableTiming = txtView.getText().toString();
                        enableTableBooking(timing);
                    }
                });
            }
        } else {
            // With no time slots, one plain message chip is added in place of the times. It has no
            // click listener, so the book button stays disabled.
            View v = mInflater.inflate(R.layout.restaurant_booking_timing_textview, null);
            CustomTextView txtView = (CustomTextView) v.findViewById(R.id.restaurant_booking_time_custom_textview);
            txtView.setBackgroundResource(R.drawable.edit_profile_city);
            txtView.setTextSize(15);
            txtView.setText("No tables are available for the day you requested");
            bookTableTimingLayout.addView(txtView, flowparams);
        }
    }

    /**
     * Builds the three party choice groups from the fixed arrays. Each group allows one choice,
     * and every pick rechecks whether the party book button can be enabled.
     */
    private void getPartyBookingDetails() {
        for (final String occasion : occasionArray) {
            View v = mInflater.inflate(R.layout.restaurant_booking_timing_textview, null);
            final CustomTextView txtView = (CustomTextView) v.findViewById(R.id.restaurant_booking_time_custom_textview);
            txtView.setBackgroundResource(R.drawable.edit_profile_city);
            txtView.setText(occasion);
            txtView.setTag(occasion);
            bookPartyOccassionLayout.addView(txtView, flowparams);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resets only the occasion chips, so choices in the session and food-type
                    // groups are not affected.
                    for (int j = 0; j < bookPartyOccassionLayout.getChildCount(); j++) {
                        CustomTextView menuOtherItemTxtView = (CustomTextView) bookPartyOccassionLayout.getChildAt(j);
                        menuOtherItemTxtView.setTextColor(getResources().getColor(R.color.dark_grey));
                        menuOtherItemTxtView.setBackgroundResource(R.drawable.edit_profile_city);
                    }
                    txtView.setTextColor(getResources().getColor(R.color.white));
                    txtView.setBackgroundResource(R.drawable.chat_booking_textview_background);
                    // A chip can be replaced but never cleared, so once all three groups are set,
                    // the button stays enabled.
                    partyOccassion = txtView.getText().toString();
                    enablePartyBooking();
                }
            });
        }
        for (final String session : sessionArray) {
            View v = mInflater.inflate(R.layout.restaurant_booking_timing_textview, null);
            final CustomTextView txtView = (CustomTextView) v.findViewById(R.id.restaurant_booking_time_custom_textview);
            txtView.setBackgroundResource(R.drawable.edit_profile_city);
            txtView.setText(session);
            txtView.setTag(session);
            bookPartySessionLayout.addView(txtView, flowparams);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same single-choice reset as the occasion group, applied only to the session
                    // chips.
                    for (int j = 0; j < bookPartySessionLayout.getChildCount(); j++) {
                        CustomTextView menuOtherItemTxtView = (CustomTextView) bookPartySessionLayout.getChildAt(j);
                        menuOtherItemTxtView.setTextColor(getResources().getColor(R.color.dark_grey));
                        menuOtherItemTxtView.setBackgroundResource(R.drawable.edit_profile_city);
                    }
                    txtView.setTextColor(getResources().getColor(R.color.white));
                    txtView.setBackgroundResource(R.drawable.chat_booking_textview_background);
                    partySession = txtView.getText().toString();
                    enablePartyBooking();
                }
            });
        }
        for (final String foodType : foodTypeArray) {
            View v = mInflater.inflate(R.layout.restaurant_booking_timing_textview, null);
            final CustomTextView txtView = (CustomTextView) v.findViewById(R.id.restaurant_booking_time_custom_textview);
            txtView.setBackgroundResource(R.drawable.edit_profile_city);
            txtView.setText(foodType);
            txtView.setTag(foodType);
            bookPartyFoodTypeLayout.addView(txtView, flowparams);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same single-choice reset, applied only to the food-type chips.
                    for (int j = 0; j < bookPartyFoodTypeLayout.getChildCount(); j++) {
                        CustomTextView menuOtherItemTxtView = (CustomTextView) bookPartyFoodTypeLayout.getChildAt(j);
                        menuOtherItemTxtView.setTextColor(getResources().getColor(R.color.dark_grey));
                        menuOtherItemTxtView.setBackgroundResource(R.drawable.edit_profile_city);
                    }
                    txtView.setTextColor(getResources().getColor(R.color.white));
                    txtView.setBackgroundResource(R.drawable.chat_booking_textview_background);
                    partyFoodType = txtView.getText().toString();
                    enablePartyBooking();
                }
            });
        }
    }

    /**
     * An empty tableTiming disables the table book button. Otherwise it enables the button and
     * lists the date's offers that apply to the given slot in the popup.
     */
    private void enableTableBooking(String timing) {
        if (tableTiming.equals("")) {
            tableBookTxtView.setTextColor(getResources().getColor(R.color.white));
            tableBookTxtView.setBackgroundResource(R.drawable.chat_booking_textview_background);
            // The disabled state uses the same background as a selected chip, with white text.
            tableBookTxtView.setClickable(false);
        } else {
            tableBookTxtView.setTextColor(getResources().getColor(R.color.light_black));
            tableBookTxtView.setBackgroundResource(R.drawable.home_tab_selector_yellow);
            tableBookTxtView.setClickable(true);
            try {
                // Offers are read from the same per-date object as the timings. A missing date or
                // a missing "offers" key throws and is caught, and the button stays enabled with
                // no popup.
                JSONArray offerJsonArray = ((JSONObject) bookTableJsonObject.getJSONObject("data").get(tableSelectedDate)).getJSONArray("offers");
                // Earlier offer rows are cleared first. Otherwise rows from a previous slot or
                // date would stay and could be sent by createTableJsonObject.
                menuAddonContainerLayout.removeAllViews();
                if (offerJsonArray.length() != 0) {
                    // list the offers valid for the chosen time slot
                    for (int i = 0; i < offerJsonArray.length(); i++) {
                        JSONArray offerTimejsonArray = offerJsonArray.getJSONObject(i).getJSONArray("time");
                        for (int j = 0; j < offerTimejsonArray.length(); j++) {
                            // String.equals(Object) matches only when the JSON entry is the same
                            // string. For example, an offer whose "time" is ["19:00","20:00"] gets
                            // a row for slot "20:00" but not for "21:00".
                            if (timing.equals(offerTimejsonArray.get(j))) {
                                View vi = this.getLayoutInflater().inflate(R.layout.hotel_filter_by_checked_item_layout, null);
                                final EldetecCheckedTextView chkTxtView = (EldetecCheckedTextView) vi.findViewById(R.id.search_filter_popular_checkedtextview);
                                chkTxtView.setText(offerJsonArray.getJSONObject(i).getString("title"));
                                // The offer id is kept in the row's tag. createTableJsonObject
                                // reads it from there when the row is checked.
                                chkTxtView.setTag(offerJsonArray.getJSONObject(i).getString("id"));
                                chkTxtView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // A checked text view does not toggle by itself, so each
                                        // tap flips it here. Rows start unchecked.
                                        chkTxtView.toggle();
                                    }
                                });
                                menuAddonContainerLayout.addView(vi);
                            }
                        }
                    }
                    // The popup opens below the header only if at least one offer matched this
                    // slot.
                    if (menuAddonContainerLayout.getChildCount() != 0)
                        addOnPopUpWindow.showAsDropDown(findViewById(R.id.restaurant_book_table_header_view), 0, 0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The party book button becomes clickable only when occasion, session and food type are all
     * non-empty.
     */
    private void enablePartyBooking() {
        if (partyOccassion.equals("") || partySession.equals("") || partyFoodType.equals("")) {
            partyBookTxtView.setTextColor(getResources().getColor(R.color.white));
            partyBookTxtView.setBackgroundResource(R.drawable.chat_booking_textview_background);
            partyBookTxtView.setClickable(false);
        } else {
            partyBookTxtView.setTextColor(getResources().getColor(R.color.light_black));
            partyBookTxtView.setBackgroundResource(R.drawable.home_tab_selector_yellow);
            partyBookTxtView.setClickable(true);
        }
    }

    /**
     * Builds the table booking body from the selected date and time, the people count as text, and
     * one offer id.
     */
    private JSONObject createTableJsonObject() {
        JSONObject object = new JSONObject();
        try {
            object.putOpt("date", tableSelectedDate);
            object.putOpt("time", tableTiming);
            object.putOpt("no_of_people", bookTableMemberEdtTxt.getText().toString());
            // "0" is the default offer id. It is sent as is when no popup row is checked.
            object.putOpt("offer_id", "0");
            // Each checked row overwrites the id, so the last checked row in list order wins. For
            // example, if rows 1 and 3 are checked, row 3's id is sent.
            for (int i = 0; i < menuAddonContainerLayout.getChildCount(); i++) {
                EldetecCheckedTextView chkTxtView = (EldetecCheckedTextView) menuAddonContainerLayout.getChildAt(i).findViewById(R.id.search_filter_popular_checkedtextview);
                if (chkTxtView.isChecked())
                    object.putOpt("offer_id", chkTxtView.getTag());
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return object;
    }

    /**
     * Builds the party booking body. Its keys are sent exactly as written here, including their
     * spelling and capitalisation, and the member count and comment are sent as raw text.
     */
    private JSONObject createPartyJsonObject() {
        JSONObject object = new JSONObject();
        try {
            object.putOpt("date", partySelectedDate);
            object.putOpt("occassion", partyOccassion);
            object.putOpt("members", bookPartyMemberEdtTxt.getText().toString());
            object.putOpt("session", partySession);
            object.putOpt("food_type", partyFoodType);
            object.putOpt("Comments", partyCommentEdtTxt.getText().toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return object;
    }

    /**
     * Sends the booking that matches TableorParty, then either finishes or moves to the chat
     * screen depending on the reply and bookType.
     */
    private class HttpAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Uses the same progress dialog and show-then-set-content order as beforeProcesisng.
            dialog.show();
            dialog.setContentView(R.layout.custom_progressdialog);
            dialog.setCancelable(true);
        }

        @Override
        protected String doInBackground(String... urls) {
            // The mode is read in the background step, so the form shown when the task runs
            // decides which body and URL are used.
            return TableorParty.equals("party") ? Utiities.POST(createPartyJsonObject(), requestPartyBookingUrl) : Utiities.POST(createTableJsonObject(), requestTableBookingUrl);
        }

        @Override
        protected void onPostExecute(String result) {
            if (dialog.isShowing())
                dialog.dismiss();
            // Starts as false, so a reply that fails to parse or has no "status" counts as a
            // failed booking.
            boolean isBooked = false;
            try {
                // org.json's getBoolean accepts a JSON boolean or the strings "true"/"false"; any
                // other value throws and is caught.
                isBooked = new JSONObject(result).getBoolean("status");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (!isBooked) {
                Utiities.showMessage(getApplicationContext(), "The booking could not be made. Please try again.");
            } else if (!bookType.equals("")) {
                Intent intent = new Intent(getApplicationContext(), RestaurantChatScreen.class);
                // These extras address the chat screen to this outlet. The fixed "0" and "false"
                // values are passed as literal strings.
                intent.putExtra("VERTICAL_ID", "1");
                intent.putExtra("ENTITY_ID", restaurantId);
                intent.putExtra("ENTITY_TYPE", "OUTLET");
                intent.putExtra("SEARCH_TAG", "");
                intent.putExtra("CHAT_CITY", Utiities.loadStringPreference(RestaurantBookTableActivity.this, "CITY_TITLE"));
                intent.putExtra("CHAT_ID", "0");
                intent.putExtra("ONLINE_ORDER_AVAILABLE", "false");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right,
                        R.anim.slide_out_right);
                // Finishing after starting the chat screen takes this activity off the back stack,
                // so going back from the chat does not return to the booking form.
                finish();
            } else finish();
        }
    }
}
