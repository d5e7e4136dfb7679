package com.eldetec.adpater;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.eldetec.objects.OEG;
import com.eldetec.widgets.CustomBoldTextView;
import com.eldetec.widgets.CustomTextView;
import com.alderix.R;

import java.util.ArrayList;

/**
 * Adapter for a list of OEG offers. Each row shows the offer type, description and title, plus a
 * label that depends on the basic type.
 */
public class OnlineOffersAdapter extends BaseAdapter {

    private static final int mRowLayout = R.layout.eldetec_card_outlet_list_item;

    /**
     * Static LayoutInflater to inflate the layout files.
     */
    private static LayoutInflater inflater = null;

    /**
     * List of the offer objects.
     */
    public ArrayList<OEG> offesList;

    /**
     * Activity type object.
     */
    private Activity activity;

    /**
     * Parameterized constructor for the {@link OnlineOffersAdapter} that
     * will be handling the list of the {@link OEG} objects.
     *
     * @param mOfferActvity     OnlineOffersActivity
     * @param onlineOffersList online offers list
     */
    public OnlineOffersAdapter(Activity mOfferActvity,
                               ArrayList<OEG> onlineOffersList) {
        this.activity = mOfferActvity;
        this.offesList = onlineOffersList;
        inflater = (LayoutInflater) mOfferActvity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Getting the size of the current offers list.
     */
    @Override
    public int getCount() {
        // The count comes from the caller's own list, which is kept by reference and not copied.
        // Changes the caller makes show up after notifyDataSetChanged.
        return offesList.size();
    }

    /**
     * Returns the position itself rather than the offer object.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    /**
     * Getting the current object ID from the offers list.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Getting the view for the current list item view from the xml file.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        // A recycled row already carries its ViewHolder as the tag. A new row gets an empty
        // holder, which is filled below.
        if (convertView == null) {
            convertView = inflater.inflate(mRowLayout, parent, false);
            mHolder = new ViewHolder();
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        try {
            final OEG eachOffer =  offesList.get(position);
            if (eachOffer != null) {

                // Field names and view ids do not pair by name. The deal title view shows the
                // type, the card rate view shows the description, and the description view shows
                // the title.
                mHolder.offerTypeTxtView = (CustomBoldTextView) convertView
                        .findViewById(R.id.eldetec_card_deal_title_textview);
                mHolder.offerDescTxtView = (CustomTextView) convertView
                        .findViewById(R.id.eldetec_card_deal_card_rate_textview);
                mHolder.offerTitleTxtView = (CustomTextView) convertView
                        .findViewById(R.id.eldetec_card_list_item_deal_desc_textview);
                mHolder.offerGetCodeTxtView = (CustomTextView) convertView
                        .findViewById(R.id.eldetec_card_deal_card_days_type_textview);

                mHolder.offerTypeTxtView.setText(eachOffer.getOegType());
                mHolder.offerDescTxtView.setText(eachOffer.getOegDescription());
                mHolder.offerTitleTxtView.setText(eachOffer.getOegTitle());
                // An empty basic type gives "VIEW DEAL" and any other value gives "GET CODE". A
                // null basic type throws NullPointerException here.
                if (eachOffer.getOegBasicType().equals("")) {
                    mHolder.offerGetCodeTxtView.setText("VIEW DEAL");
                } else {
                    mHolder.offerGetCodeTxtView.setText("GET CODE");
                }
            }

        } catch (IndexOutOfBoundsException e) {

        }
        return convertView;
    }

    static class ViewHolder {
        CustomBoldTextView offerTypeTxtView;
        CustomTextView offerDescTxtView;
        CustomTextView offerTitleTxtView;
        CustomTextView offerGetCodeTxtView;
    }
}
