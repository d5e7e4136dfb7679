/*
 * Shows the full details of one event: it reads the event id and city from the launching intent,
 * fetches the event as JSON and fills the screen from it. onCreate sets up the views, sizes the
 * photo grid from the screen width and starts a MyAsyncTask with this activity as its listener, or
 * shows a message when offline. doInBackground parses the reply into the shared event, imageList
 * and peopleJsonArray fields and sets loaded only after every field has been read. onTaskComplete
 * reads that state back to fill the text views, photo grid, "going" avatars and phone rows.
 */
package com.alderix;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldetec.adpater.GridViewImageAdapter;
import com.eldetec.constant.Utiities;
import com.eldetec.network.AsyncTaskCompleteListener;
import com.eldetec.network.ConnectionDetector;
import com.eldetec.network.JsonParser;
import com.eldetec.network.MyAsyncTask;
import com.eldetec.objects.OEG;
import com.eldetec.widgets.CustomBoldTextView;
import com.eldetec.widgets.CustomTextView;
import com.eldetec.widgets.FlowLayout;
import com.eldetec.widgets.ProgressWheel;

import java.util.ArrayList;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventDetails extends FragmentActivity implements AsyncTaskCompleteListener, View.OnClickListener {

    /**
     * size is the width in pixels of one photo grid column, used both for the grid and for the
     * adapter's images.
     */
    private int screenWidth,size;
    private ImageView mEventCoverImgView;
    private CustomTextView mEventPeopleGoingTxtView, mEventOutletTxtView, mEventOutletSubZoneTxtView, mEventDateTxtView, mEventDateSubTitleTxtView, mEventCategoryTxtView, mEventDetailTxtView, mEventVenueAddressTxtView, mEventVenueSubZoneTxtView;
    private CustomBoldTextView mEventNameTxtView;
    private String eventId, eventCity, eventDetailsUrl;

    /**
     * Holds the reply's "people" entries until onTaskComplete turns each one into an avatar view.
     */
    private JSONArray peopleJsonArray;
    /** Set once the whole reply has been read, so onTaskComplete can tell a failed load. */
    private boolean loaded;
    /**
     * The event's phone string split on commas, one entry per dial row.
     */
    private String[] phoneNumbers;

    private ConnectionDetector cd;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private Bundle bundle;
    private LinearLayout callLinear;
    private JsonParser jsonParser;
    private OEG event;
    private GridView gridview;
    private ArrayList<String> imageList;



    /**
     * One shared params object is passed for every avatar added to flowLayout.
     */
    private FlowLayout.LayoutParams params;
    private FlowLayout flowLayout;
    private ProgressWheel progressWheel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.events_details);
        jsonParser = new JsonParser();
        event = new OEG();
        imageList = new ArrayList<>();
        cd = new ConnectionDetector(getApplicationContext());
        imageLoader = ImageLoader.getInstance();
        // Cover and avatar images share these options: cached in memory, cleared before each load
        // and showing a grey placeholder meanwhile.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).resetViewBeforeLoading(true).showImageOnLoading(R.drawable.grey_back).build();
        bundle = getIntent().getExtras();
        if (bundle != null) {
            // Both keys are read only when the intent has extras.
            eventId = bundle.getString("EVENT_ID");
            eventCity = bundle.getString("OUTLET_CITY");
        }

        // The sender passes "nothing" when it has no city, so the city saved in preferences under
        // CITY_TITLE is used instead.
        if (eventCity.equals("nothing")) {
            eventCity = Utiities.loadStringPreference(this, "CITY_TITLE");
        }

        params = new FlowLayout.LayoutParams(10, 0);

        //Finding width of the screen
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Three columns fit the screen after margins: on a 1080 px wide screen, screenWidth is
        // 1060 and size is 1060 / 3 - 20 = 333 with integer division.
        screenWidth = displaymetrics.widthPixels-20;
        size = screenWidth/3-20;

        // Views must be found before the task starts, because beforeProcesisng and onTaskComplete
        // use progressWheel and the text views.
        intiateViews();
        if (cd.isConnectingToInternet()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // From Honeycomb on, THREAD_POOL_EXECUTOR lets this task run beside other
                // AsyncTasks instead of queuing behind them on the default serial executor; older
                // versions only offer execute().
                new MyAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new MyAsyncTask(this).execute();
            }
        } else {
            Utiities.showMessage(getApplicationContext(), getResources().getString(R.string.no_internet_connection));
        }
    }

    private void intiateViews() {

        (findViewById(R.id.event_details_back)).setOnClickListener(this);

        mEventPeopleGoingTxtView = (CustomTextView) findViewById(R.id.event_details_people_liked_textview);
        flowLayout = (FlowLayout) findViewById(R.id.event_details_people_liked_flow_layout);
        callLinear = (LinearLayout) findViewById(R.id.event_details_linear_call_container_layout);
        // Tapping the call row only reveals callLinear; the numbers in it are filled in by
        // getEventCallInformation after loading.
        findViewById(R.id.event_details_linear_call_layout).setOnClickListener(this);
        mEventCoverImgView = (ImageView) findViewById(R.id.event_details_cover_imageview);
        mEventNameTxtView = (CustomBoldTextView) findViewById(R.id.event_textview_name);
        mEventOutletTxtView = (CustomTextView) findViewById(R.id.event_details_location_title_textview);
        mEventOutletSubZoneTxtView = (CustomTextView) findViewById(R.id.event_details_location_sub_title_textview);
        mEventDateTxtView = (CustomTextView) findViewById(R.id.event_details_date_title_textview);
        mEventDateSubTitleTxtView = (CustomTextView) findViewById(R.id.event_details_date_sub_title_textview);
        mEventCategoryTxtView = (CustomTextView) findViewById(R.id.event_details_catagory_textview);
        mEventDetailTxtView = (CustomTextView) findViewById(R.id.event_details_textview);
        mEventVenueAddressTxtView = (CustomTextView) findViewById(R.id.event_details_venue_address_textview);
        mEventVenueSubZoneTxtView = (CustomTextView) findViewById(R.id.event_details_venue_subzone_textview);
        gridview = (GridView) findViewById(R.id.event_details_scrollable_grid);
        progressWheel =  (ProgressWheel) findViewById(R.id.event_details_progress_bar);
        /*-----------------Initilizing the grid layout-----------*/
        initilizeGridLayout(gridview);

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Whichever photo is tapped, the full-screen viewer gets the event id, type
                // "events" and a POSITION of "0", not the image list itself.
                Intent i = new Intent(getApplicationContext(), FullScreenViewActivity.class);
                i.putExtra("TYPE", "events");
                i.putExtra("CITY_NAME","");
                i.putExtra("VERTICAL_TYPE","");
                i.putExtra("ID", eventId);
                i.putExtra("POSITION", "0");
                startActivity(i);
            }
        });

    }


    private void initilizeGridLayout(GridView gridView) {
        gridView.setNumColumns(3);
        gridView.setColumnWidth(size);
        // NO_STRETCH keeps each column at exactly size pixels with 10 px gaps, matching the widths
        // the adapter is given.
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setHorizontalSpacing(10);
        gridView.setVerticalSpacing(10);
        gridView.setVerticalScrollBarEnabled(false);
    }

    @Override
    public void beforeProcesisng() {
        (findViewById(R.id.events_details_scrollview)).setVisibility(View.GONE);
        progressWheel.setVisibility(View.VISIBLE);
        progressWheel.spin();
    }


    @Override
    public void doInBackground() {
        // The request URL is built from the city and event id, so both must be set by onCreate
        // before the task runs.
        eventDetailsUrl = "https://api4.cityguide.example/main/eventdetails/" + eventCity + "/" + eventId + "?type=json";
        Log.e("", eventDetailsUrl);
        try {
            // Any missing key makes getString or getJSONArray throw JSONException, which skips the
            // rest of this block and leaves loaded false.
            JSONObject eventsJsonObject = jsonParser.getJSONObjectFromUrl(eventDetailsUrl);
            event.setOegId(eventsJsonObject.getString("id"));
            event.setOegTitle(eventsJsonObject.getString("title"));
            event.setOegDescription(eventsJsonObject.getString("description"));
            event.setOegCatagory(eventsJsonObject.getString("categories"));
            event.setOegImage(eventsJsonObject.getString("image"));
            event.setOegPlaceVertical(eventsJsonObject.getString("vertical"));
            event.setOegDate(eventsJsonObject.getString("date"));
            event.setOegTime(eventsJsonObject.getString("time"));
            event.setOegPlaceName(eventsJsonObject.getString("place"));
            event.setOegLocation(eventsJsonObject.getString("location"));
            event.setOegPlaceLattitude(eventsJsonObject.getString("x_coordinate"));
            event.setOegPlaceLongitude(eventsJsonObject.getString("y_coordinate"));
            event.setOegPhone(eventsJsonObject.getString("phone"));
            event.setOegPlaceId(eventsJsonObject.getString("outlet_id"));
            event.setOegPlaceVertical(eventsJsonObject.getString("vertical_id"));
            event.setOegCover(eventsJsonObject.getString("cover"));
            event.setOegGoingCount(eventsJsonObject.getString("going_count"));
            // Every photo entry must have an "image" field; each one is appended to imageList in
            // reply order.
            if (eventsJsonObject.getJSONArray("photos").length() != 0) {
                for (int i = 0; i < eventsJsonObject.getJSONArray("photos").length(); i++) {
                    imageList.add(eventsJsonObject.getJSONArray("photos").getJSONObject(i).getString("image"));
                }
            }
            peopleJsonArray = eventsJsonObject.getJSONArray("people");
            // Set last, so it is true only when every read above has succeeded.
            loaded = true;
        } catch (JSONException e1) {
            e1.printStackTrace();
        }catch (NullPointerException e1){
            // A NullPointerException, such as from a null parsed object, ends the activity instead
            // of showing an empty screen.
            finish();
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTaskComplete() {
        // A failed load stops the spinner and says so instead of showing a half-filled event.
        if (!loaded) {
            progressWheel.stopSpinning();
            progressWheel.setVisibility(View.GONE);
            Utiities.showMessage(getApplicationContext(), "Could not load the data. Please try again.");
            return;
        }
        try {
            // With no cover URL the cover view and the title's default colors are left as the
            // layout defines them; with one, the title turns white over a dark film so it stays
            // readable on the image.
            if (!event.getOegCover().equals("")) {
                mEventCoverImgView.setVisibility(View.VISIBLE);
                imageLoader.displayImage(event.getOegCover(), mEventCoverImgView, options);
                mEventNameTxtView.setTextColor(getResources().getColor(R.color.white));
                mEventNameTxtView.setBackground(getResources().getDrawable(R.drawable.cover_film));
            }
            mEventNameTxtView.setText(event.getOegTitle());
            mEventOutletTxtView.setText(event.getOegPlaceName());
            mEventOutletSubZoneTxtView.setText(event.getOegLocation());
            mEventDateTxtView.setText(event.getOegDate());
            mEventDateSubTitleTxtView.setText(event.getOegTime());
            mEventCategoryTxtView.setText(event.getOegCatagory());
            // The description is treated as HTML so its markup is rendered rather than shown as
            // tags.
            mEventDetailTxtView.setText(Html.fromHtml(event.getOegDescription()));
            mEventVenueAddressTxtView.setText(event.getOegPlaceName());
            mEventVenueSubZoneTxtView.setText(event.getOegLocation());
            // The photo section stays hidden when the reply had no photos.
            if (imageList.size() != 0) {
                findViewById(R.id.event_details_photo_gridview_layout).setVisibility(View.VISIBLE);
                GridViewImageAdapter adapter = new GridViewImageAdapter(
                        this, imageList, size);
                gridview.setAdapter(adapter);
                gridview.setVisibility(View.VISIBLE);
            }

            getEventCallInformation();

            // The count is compared as text, so only the exact string "0" hides the "going"
            // section; any other value shows it with that number.
            if (!event.getOegGoingCount().equals("0")) {
                findViewById(R.id.event_details_people_liked_linear).setVisibility(View.VISIBLE);
                mEventPeopleGoingTxtView.setText(new StringBuilder().append(event.getOegGoingCount()).append(" people are going").toString());
                if (peopleJsonArray.length() != 0) {
                    for (int i = 0; i < peopleJsonArray.length(); i++) {
                        ImageView imgView = new ImageView(EventDetails.this);
                        // Each person entry must have a "picture" field, or JSONException skips
                        // every remaining step, including hiding the spinner.
                        imageLoader.displayImage(peopleJsonArray.getJSONObject(i).getString("picture"), imgView, options);
                        flowLayout.addView(imgView, params);
                    }
                }
            }


            // Reached only when nothing above threw, so an exception leaves the spinner showing
            // and the scroll view hidden.
            progressWheel.stopSpinning();
            progressWheel.setVisibility(View.GONE);


            (findViewById(R.id.events_details_scrollview)).setVisibility(View.VISIBLE);


        }catch (NullPointerException e){
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Onclick Methods
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.event_details_back:
                finish();
                // Same slide-out animation as onBackPressed, so both ways out look alike.
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;

            case R.id.event_details_linear_call_layout:
                callLinear.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the loaded event and photo list when the activity is destroyed.
        event = null;
        imageList = null;



    }


    private void getEventCallInformation() {
        // Clears earlier rows so a repeat call does not duplicate numbers.
        callLinear.removeAllViews();
        // split never returns null: "111,222" gives two rows, an empty string gives one row with
        // blank text, and a string of only commas gives an empty array, so no rows.
        phoneNumbers = event.getOegPhone().split(",");
        if (phoneNumbers.length > 0) {
            for (int i = 0; i < phoneNumbers.length; i++) {
                // Each number gets its own inflated row, tagged with that number so its click
                // handler can read it back.
                final View view = getLayoutInflater().inflate(R.layout.restaurant_details_call_layout, null);
                view.setTag(phoneNumbers[i]);
                CustomTextView mTxtPhone1 = (CustomTextView) view.findViewById(R.id.restaurant_phone_item_textview);
                mTxtPhone1.setText(phoneNumbers[i]);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_DIAL opens the dialer with the number filled in but does not
                        // place the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + view.getTag().toString()));
                        startActivity(intent);
                    }
                });
                callLinear.addView(view);
            }
        }
    }



}
