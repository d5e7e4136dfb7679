/*
 * Backs the restaurant menu list: getView binds each MenuItem's name, price, description, veg
 * icon, count and picture, and its add and remove buttons either change the item's count or hand
 * the item to the activity's dialogs. A snapshot of the items taken in the constructor lets filter
 * and divide rebuild the shown list. The add handler stores the tapped row's count and remove
 * views in public fields, which showViews-style updates can target later.
 */
package com.eldetec.adpater;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldetec.objects.MenuItem;
import com.eldetec.widgets.CustomTextView;
import com.alderix.R;
import com.alderix.RestaurantMenuActivity;

import java.util.ArrayList;
import java.util.Locale;

public class MenuItemAdapter extends BaseAdapter{

	private RestaurantMenuActivity activity;
	private static LayoutInflater inflater =null;
	/**
	 * The caller's list object itself, not a copy, so when filter and divide clear and refill it,
	 * the caller's list changes too.
	 */
	public ArrayList<MenuItem> menuItemList;
	private static final int mRowLayout = R.layout.restaurant_menu_item_layout;
	/**
	 * Set by the add handler to the last tapped row's views, so code outside getView can update
	 * that row, for example through showViews.
	 */
	public CustomTextView countTxtView;
	public ImageView removeImageview;
	private DisplayImageOptions options;
    private ImageLoader imageLoader;
    /**
     * Snapshot of the items at construction time; filter and divide always rebuild from it, so
     * items dropped from the shown list can come back.
     */
    public ArrayList<MenuItem> arraylist;
    public ArrayList<MenuItem> menuItemTotalList;
	public MenuItemAdapter(RestaurantMenuActivity activity, ArrayList<MenuItem> menuItemList) {
		
		this.activity = activity;
		this.menuItemList = menuItemList;
		inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		arraylist = new ArrayList<MenuItem>();
		arraylist.addAll(menuItemList);
		imageLoader = ImageLoader.getInstance();
		// Images are cached in memory and each view is reset before loading, so a recycled row
		// shows the grey placeholder instead of the previous item's picture.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.resetViewBeforeLoading(true)
		.showImageOnLoading(R.drawable.grey_back) 		
		.build();
	}
	
	@Override
	public int getCount() {
		
		return menuItemList.size();
	}

	@Override
	public Object getItem(int position) {
		
		return position;
	}

	@Override
	public boolean isEmpty() {
		
		return false;
	}
	
	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final ViewHolder rowHolder;

		if (convertView == null) 
		{
			convertView = inflater.inflate(mRowLayout, parent,false);
			rowHolder = new ViewHolder();
			convertView.setTag(rowHolder);
		} 
		else 
		{
			rowHolder = (ViewHolder)convertView.getTag();
		}
		final MenuItem item = menuItemList.get(position);
		if(item != null)
		{		
			// Views are looked up and listeners set again on every bind, so a recycled row always
			// acts on the item at its current position.
			rowHolder.menuNameTxtView = (CustomTextView)convertView.findViewById(R.id.menu_item_name_textview);
			rowHolder.menuCostTextView = (CustomTextView)convertView.findViewById(R.id.menu_item_cost_textview);
			rowHolder.menuCountTxtView = (CustomTextView)convertView.findViewById(R.id.menu_item_quantity_textview);
			rowHolder.menuVegTypeImgView = (ImageView)convertView.findViewById(R.id.menu_item_veg_type_imageview);
			rowHolder.menuAddImgView = (ImageView)convertView.findViewById(R.id.menu_item_add_imageview);
			rowHolder.menuRemoveImgView = (ImageView)convertView.findViewById(R.id.menu_item_remove_imageview);
			rowHolder.menuPictureImageView = (ImageView)convertView.findViewById(R.id.menu_item_picture_imageview);
			rowHolder.menuItemDescTxtView = (CustomTextView)convertView.findViewById(R.id.menu_item_desc_textview);
			rowHolder.menuNameTxtView.setText(item.getMenuItemName());
			rowHolder.menuCostTextView.setText(activity.getString(R.string.Rs)+" "+item.getMenuItemCost());
			// equals is called on the description, veg type and image path, so MenuItem must
			// return non-null strings for them.
			if(item.getMenuItemDesc().equals("")){
				rowHolder.menuItemDescTxtView.setVisibility(View.GONE);
			}
			else{
				rowHolder.menuItemDescTxtView.setVisibility(View.VISIBLE);
				rowHolder.menuItemDescTxtView.setText(item.getMenuItemDesc());
			}
			// Exact, case-sensitive match: "VEG" and "NON VEG" get their icons, and any other
			// value hides the icon.
			if(item.getMenuItemVegType().equals("VEG")){
				rowHolder.menuVegTypeImgView.setImageResource(R.drawable.pure_veg);
				rowHolder.menuVegTypeImgView.setVisibility(View.VISIBLE);
			}
			else if(item.getMenuItemVegType().equals("NON VEG")){
				rowHolder.menuVegTypeImgView.setImageResource(R.drawable.non_veg_icon);
				rowHolder.menuVegTypeImgView.setVisibility(View.VISIBLE);
			}
			else{
				rowHolder.menuVegTypeImgView.setVisibility(View.GONE);
			}
			// Each branch sets both views because a recycled row may still carry the previous
			// item's count state.
			if(item.getMenuItemCount()!=0){
				rowHolder.menuCountTxtView.setText(item.getMenuItemCount()+"");
				rowHolder.menuRemoveImgView.setVisibility(View.VISIBLE);
				rowHolder.menuCountTxtView.setVisibility(View.VISIBLE);
			}
			else{
				rowHolder.menuRemoveImgView.setVisibility(View.GONE);
				rowHolder.menuCountTxtView.setVisibility(View.GONE);
			}
			convertView.findViewById(R.id.menu_item_picture_layout).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!(item.getMenuItemImagePath()).equals("")){
					showPictureDialog(item);
					}
					}
				});
			rowHolder.menuAddImgView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// While RestaurantMenuActivity.isFirstTime is set, a tap only asks the
					// activity for an address and leaves the count alone.
					if(RestaurantMenuActivity.isFirstTime){
						activity.getAddressFirst();
					}
					else{
						countTxtView = rowHolder.menuCountTxtView;
						removeImageview = rowHolder.menuRemoveImgView;
						// Items with addons or sub-items go to the activity's dialogs instead of
						// being counted here; the row's views are stored just before that.
						if(item.getMenuItemAddonList().size()!=0){
							activity.showAddonDialog(item);
						}
						else if(item.getSubMenuItemList().size()!=0){
							activity.showRemoveOnDialog(item);
						}
						else{
							// Plain items are counted here: a count of 2 becomes 3, the row shows
							// "3", and the item is passed to activity.getCartMenuItems.
							int count = item.getMenuItemCount();
							item.setMenuItemCount(++count);
							rowHolder.menuRemoveImgView.setVisibility(View.VISIBLE);
							rowHolder.menuCountTxtView.setVisibility(View.VISIBLE);
							rowHolder.menuCountTxtView.setText(""+count);
							activity.getCartMenuItems(item);
						}
					}
				}
			});
			rowHolder.menuRemoveImgView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(item.getMenuItemAddonList().size()!=0){
						activity.showRemoveOnDialog(item);	
					}
					else if(item.getSubMenuItemList().size()!=0){
						activity.showRemoveOnDialog(item);
					}
					else{
						// The remove button is visible only for a non-zero count; e.g. 1 becomes
						// 0, both views are hidden, and the cart is still updated with the item.
						int count = item.getMenuItemCount();
						item.setMenuItemCount(--count);	
						rowHolder.menuCountTxtView.setText(""+count);
						if(count == 0)
						{
							rowHolder.menuRemoveImgView.setVisibility(View.GONE);
							rowHolder.menuCountTxtView.setVisibility(View.GONE);
						}
						activity.getCartMenuItems(item);
					}
				}
			});
			if(item.getMenuItemImagePath().equals("")){
				rowHolder.menuPictureImageView.setVisibility(View.GONE);
			}
			else{
				rowHolder.menuPictureImageView.setVisibility(View.VISIBLE);
				imageLoader.displayImage(item.getMenuItemImagePath(),rowHolder.menuPictureImageView, options);
			}
		}
		return convertView;
	}

	public void filter(String charText) {
		// Case-insensitive substring match on the name in the default locale, e.g. "pan" keeps
		// "Paneer Tikka"; empty text restores every item. It starts from the snapshot, so a
		// category selection is dropped.
		charText = charText.toLowerCase(Locale.getDefault());
		menuItemList.clear();
		if (charText.length() == 0) {
			menuItemList.addAll(arraylist);
		} 
		else
		{
			for (MenuItem menuItem : arraylist)
			{
				if (menuItem.getMenuItemName().toLowerCase(Locale.getDefault()).contains(charText)) 
				{
					menuItemList.add(menuItem);
				}
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Keeps items whose category id equals categoryId exactly, case included. An empty string
	 * restores all items. Starts from the full snapshot, so an earlier name filter is dropped.
	 */
	public void divide(String categoryId) {

		menuItemList.clear();
		if (categoryId.length() == 0) {
			menuItemList.addAll(arraylist);
		} 
		else
		{
			for (MenuItem filterItem : arraylist)
			{
				if (filterItem.getMenuItemCatagoryId().equals(categoryId)) 
				{
					menuItemList.add(filterItem);
				}
			}
		}
		notifyDataSetChanged();
	}

	
	/**
	 * Builds a new untitled dialog on each call with the item's image, name, price after the
	 * R.string.Rs text, and description; the cross image dismisses it.
	 */
	private void showPictureDialog(final MenuItem item) {

		final Dialog d = new Dialog(activity);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.menu_item_picture_details_layout);
		ImageView menuImageView = (ImageView)d.findViewById(R.id.menu_item_picture_details_imageView);
		CustomTextView menuNameTxtView = (CustomTextView)d.findViewById(R.id.menu_item_picture_details_name_textview);
		CustomTextView menuPriceTxtView = (CustomTextView)d.findViewById(R.id.menu_item_picture_details_cost_textview);
		CustomTextView menuDescTxtView = (CustomTextView)d.findViewById(R.id.menu_item_picture_details_desc_textview);
	    imageLoader.displayImage(item.getMenuItemImagePath(), menuImageView ,options);
	    menuNameTxtView.setText(item.getMenuItemName());
	    menuPriceTxtView.setText(activity.getString(R.string.Rs)+" "+item.getMenuItemCost());
	    menuDescTxtView.setText(item.getMenuItemDesc());
		d.findViewById(R.id.menu_item_picture_details_cross_imageview).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				d.dismiss();
			}
			});
		d.show();
	}
	
	/**
	 * Sets the count text and makes both passed views visible, such as those stored in
	 * countTxtView and removeImageview.
	 */
	public void showViews(int count,CustomTextView menuCountTxtView,ImageView menuRemoveImgView){
		menuCountTxtView.setText(count+"");
		menuCountTxtView.setVisibility(View.VISIBLE);
		menuRemoveImgView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Per-row cache of child views, kept as the row view's tag and reused when the list recycles
	 * that row.
	 */
	static class ViewHolder
	{
		CustomTextView menuNameTxtView;
		CustomTextView menuCostTextView;
		CustomTextView menuItemDescTxtView;
		CustomTextView menuCountTxtView;
		ImageView menuVegTypeImgView;
		ImageView menuAddImgView;
		ImageView menuRemoveImgView;
		ImageView menuPictureImageView;
		CustomTextView menuAddonTxtView;
	}
}
