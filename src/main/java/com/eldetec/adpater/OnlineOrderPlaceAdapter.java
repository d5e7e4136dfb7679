package com.eldetec.adpater;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.eldetec.objects.Place;
import com.eldetec.widgets.CustomBoldTextView;
import com.eldetec.widgets.CustomTextView;
import com.alderix.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Adapter for Place rows: name, sub-zone, cuisines, cost, rating, distance and an online-order
 * block. filter() narrows the shown rows by place type.
 */
public class OnlineOrderPlaceAdapter extends BaseAdapter {

    private static final int mRowLayout = R.layout.list_row;

    /**
     * This List will store all the places.
     */
    private List<Place> placeList;

    /**
     * Layout inflater object will be used to inflate the custom view objects.
     */
    private LayoutInflater mLayoutInflater;

    /**
     * Activity type object.
     */
    private Activity activity;
    /*
     * Location passed in by the caller.
     */
    private double lattitude, longitude;


    /**
     * Parameterized constructor.
     */
    public OnlineOrderPlaceAdapter(Activity context,
                                   List<Place> places, Double lattitude, Double longitude) {

        // placeList is the caller's list, kept by reference, and filter() clears and refills it in
        // place. arraylist keeps the full set so an empty query can restore it.
        this.placeList = places;
        mLayoutInflater = context.getLayoutInflater();

        this.activity = context;
        // The Double arguments are unboxed here, so a null latitude or longitude throws
        // NullPointerException.
        this.lattitude = lattitude;
        this.longitude = longitude;

        // To filter the list place list we are making this copy of current
        // places list.
        this.arraylist = new ArrayList<Place>();
        this.arraylist.addAll(placeList);
    }

    /**
     * Getting the count of the places list.
     */
    @Override
    public int getCount() {
        return placeList.size();
    }

    /**
     * Getting selected item from the places list.
     */
    @Override
    public Object getItem(int location) {
        return placeList.get(location);
    }

    /**
     * Getting selected item ID from the places list.
     */
    @Override
    public long getItemId(int location) {
        return location;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    /**
     * Getting the view for the list item view from the Layout xml file.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Recycled rows keep the text and visibility from the place they showed before. For that
        // reason each optional view below is set in both branches.
        ViewHolder mHolder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(mRowLayout, parent, false);
            mHolder = new ViewHolder();
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        final Place eachPlace = placeList.get(position);
        if (eachPlace != null) {

            mHolder.txtPlaceName = (CustomBoldTextView) convertView.findViewById(R.id.search_list_outlet_name_textview);
            mHolder.txtPlaceAddress = (CustomTextView) convertView.findViewById(R.id.search_list_outlet_address_textview);
            mHolder.txtplaceCuisines = (CustomTextView) convertView.findViewById(R.id.search_list_outlet_cuisines_textview);
            mHolder.txtPlaceCost = (CustomTextView) convertView.findViewById(R.id.search_list_outlet_cost_textview);
            mHolder.txtplaceRating = (CustomBoldTextView) convertView.findViewById(R.id.search_list_rating_textview);
            mHolder.txtplaceDistance = (CustomTextView) convertView.findViewById(R.id.search_list_distance_textview);

            mHolder.txtMinAmountTxtView = (CustomTextView) convertView.findViewById(R.id.search_list_order_online_min_amount_txtview);
            mHolder.txtDeliveryTimeTxtView = (CustomTextView) convertView.findViewById(R.id.search_list_order_online_delivery_time_txtview);

            mHolder.txtPlaceOrder = (CustomBoldTextView) convertView.findViewById(R.id.search_list_order_online_order_textview);
            mHolder.txtPlaceName.setText(eachPlace.getPlaceName());
            mHolder.txtPlaceAddress.setText(eachPlace.getPlaceSubZone());

            // Only the exact string "1" counts as online order. Any other value, including "true",
            // shows "ORDER".
            if (eachPlace.getPlaceOnlineOrder().equals("1")) {
                mHolder.txtPlaceOrder.setText("ONLINE ORDER");
            } else {
                mHolder.txtPlaceOrder.setText("ORDER");
            }
            if (!eachPlace.getPlaceCusines().equals("")) {
                // A space is added after each comma, so "Pizza,Chinese" shows as "Pizza, Chinese".
                mHolder.txtplaceCuisines.setText(eachPlace.getPlaceCusines().replace(",", ", "));
                mHolder.txtplaceCuisines.setVisibility(View.VISIBLE);
            } else {
                mHolder.txtplaceCuisines.setVisibility(View.GONE);
            }

            // An empty cost string hides the cost view rather than showing a blank.
            if (!eachPlace.getPlaceCostValue().equals("")) {
                mHolder.txtPlaceCost.setText(eachPlace.getPlaceCostValue());
                mHolder.txtPlaceCost.setVisibility(View.VISIBLE);
            } else {
                mHolder.txtPlaceCost.setVisibility(View.GONE);
            }

            if (!eachPlace.getPlaceRating().equals("0")) {
                mHolder.txtplaceRating.setText(eachPlace.getPlaceRating());
            } else {
                mHolder.txtplaceRating.setText("");
            }

            mHolder.txtplaceDistance.setText(eachPlace.getPlaceDistance());
            mHolder.txtplaceDistance.setVisibility(View.VISIBLE);

            /**
             * check weather place have its online order disocunt or not
             */
            if (eachPlace.isPlaceOnlineOrderDiscount())
                convertView.findViewById(
                        R.id.search_list_online_delivery_discount_imageview).setVisibility(
                        View.VISIBLE);
            else
                convertView.findViewById(
                        R.id.search_list_online_delivery_discount_imageview).setVisibility(
                        View.GONE);

            /**
             * check weather place have the online delivery service is available or not
             */
            if (eachPlace.getPlaceOnlineOrderAvailable().equals("true")) {
                /**
                 * show the min amount and delivery time
                 */
                mHolder.txtMinAmountTxtView.setText("Min. "
                        + activity.getString(R.string.Rs)
                        + eachPlace.getPlaceMinAmount());
                // The delivery time gets a " Mins" suffix, so "30" shows as "30 Mins". The minimum
                // amount above is built as "Min. " + the Rs string + the amount.
                mHolder.txtDeliveryTimeTxtView
                        .setText(eachPlace.getPlaceDeliveryTime() + " Mins");
                /**
                 * show the online booking enabled layout
                 */
                convertView.findViewById(
                        R.id.search_list_order_online_booking_enabled_layout).setVisibility(
                        View.VISIBLE);
                // Both booking layouts are set on each bind so that exactly one is visible. This
                // also holds on a recycled row.
                convertView.findViewById(
                        R.id.search_list_order_online_booking_disabled_layout).setVisibility(
                        View.GONE);
            } else {
                /**
                 * show the online booking disabled layout
                 */
                convertView.findViewById(
                        R.id.search_list_order_online_booking_disabled_layout).setVisibility(
                        View.VISIBLE);
                convertView.findViewById(
                        R.id.search_list_order_online_booking_enabled_layout).setVisibility(
                        View.GONE);
            }
        }
        return convertView;

    }

    /**
     * To store all the UI elements in one class object instead of getting each time it from
     * converted view.
     */
    static class ViewHolder {
        CustomBoldTextView txtPlaceName;
        CustomTextView txtPlaceAddress;
        CustomTextView txtplaceCuisines;
        CustomTextView txtPlaceCost;
        CustomBoldTextView txtplaceRating;
        CustomTextView txtplaceDistance;
        ImageView mImgChat;
        ImageView mImgBanner;

        CustomBoldTextView txtPlaceOrder;
        CustomTextView txtMinAmountTxtView;
        CustomTextView txtDeliveryTimeTxtView;
    }

    /**
     * To filter the list of the places.
     */
    public void filter(String charText) {
        // The query and each place type are lowercased with the default locale, so matching
        // ignores case. For example, "cafe" matches the type "Coffee Cafe".
        charText = charText.toLowerCase(Locale.getDefault());
        // The list is cleared before it is refilled. An empty query restores the full snapshot in
        // its original order.
        placeList.clear();
        if (charText.length() == 0) {
            placeList.addAll(arraylist);
        } else {
            // Matching is by substring of the place type only. The name and address are not
            // searched.
            for (Place place : arraylist) {
                if (place.getPlaceType().toLowerCase(Locale.getDefault())
                        .contains(charText)) {
                    placeList.add(place);
                }
            }
        }
        // Tells the ListView that the count and rows changed, so it redraws.
        notifyDataSetChanged();
    }

    /**
     * Copy of the places list used for the filtering.
     */
    private ArrayList<Place> arraylist;

}
