/*
 * Shows a list of chat conversations, each row with outlet name, sub-zone, last message, date,
 * time, an unread count and an image. A tap opens the chat screen and a long press asks the home
 * screen to delete that chat. getView reuses recycled rows through a ViewHolder tag, rebinds every
 * view for the current Chat and replaces both listeners, so a recycled row acts on the chat it now
 * shows. The HomeScreen given to the constructor is kept and used to start activities and show the
 * delete dialog.
 */
package com.eldetec.adpater;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldetec.objects.Chat;
import com.eldetec.widgets.CustomBoldTextView;
import com.eldetec.widgets.CustomTextView;
import com.alderix.HomeScreen;
import com.alderix.R;
import com.alderix.RestaurantChatScreen;

import java.util.ArrayList;

public class ChatAdapter extends BaseAdapter {
	private ArrayList<Chat> chatList;
	/**
	 * Typed as HomeScreen rather than a plain Activity because the long-press handler calls its
	 * showChatDeleteDialog.
	 */
	private HomeScreen activity;
	private static final int mRowLayout = R.layout.chat_list_row;
	/**
	 * Static and therefore shared across instances; each constructor call overwrites it.
	 */
	private static LayoutInflater inflater = null;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	static class ViewHolder {
		CustomBoldTextView chatOutletNameTxtView;
		CustomTextView chatOutletZoneTxtView;
		CustomTextView chatOutletSubzoneTxtView;
		CustomTextView chatDateTxtView;
		CustomTextView chatTimeTxtView;
		CustomTextView chatMessageTxtView;
		CustomTextView chatNotificationCountTxtView;
		ImageView chatVerticalImageView;
	}

	public ChatAdapter(HomeScreen activity, ArrayList<Chat> chatList) {
		this.activity = activity;
		this.chatList = chatList;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance();
		// Shows home_screen_chat_icon_circle while an image loads and resets the view first, so
		// recycled rows don't show an old image.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.resetViewBeforeLoading(true)
				.showImageOnLoading(R.drawable.home_screen_chat_icon_circle)
				.build();
	}

	@Override
	public int getCount() {
		return chatList.size();
	}

	@Override
	public Object getItem(int position) {
		return chatList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder;

		if (convertView == null) {
			vi = inflater.inflate(mRowLayout, parent, false);
			holder = new ViewHolder();
			convertView = vi;
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		try {
			final Chat chat = chatList.get(position);
			if (chat != null) {
				holder.chatOutletNameTxtView = (CustomBoldTextView) convertView
						.findViewById(R.id.chat_list_row_outlet_name_textview);
				holder.chatOutletZoneTxtView = (CustomTextView) convertView
						.findViewById(R.id.chat_list_row_outlet_zone_textview);
				holder.chatDateTxtView = (CustomTextView) convertView
						.findViewById(R.id.chat_list_row_date_textview);
				holder.chatTimeTxtView = (CustomTextView) convertView
						.findViewById(R.id.chat_list_row_time_textview);
				holder.chatMessageTxtView = (CustomTextView) convertView
						.findViewById(R.id.chat_list_row_message_textview);
				holder.chatNotificationCountTxtView = (CustomTextView) convertView
						.findViewById(R.id.chat_list_row_notification_count_textview);
				holder.chatOutletSubzoneTxtView = (CustomTextView) convertView
						.findViewById(R.id.chat_list_row_subzone_textview);
				holder.chatOutletNameTxtView.setText(chat
						.getChatOutletName());
				// The zone view gets the sub-zone prefixed with " /", so a sub-zone of "North"
				// shows as " /North", while the sub-zone view below shows it bare.
				holder.chatOutletZoneTxtView.setText(" /"
						+ chat.getChatOutletSubZone());
				holder.chatMessageTxtView.setText(chat.getChatMessage());
				holder.chatDateTxtView.setText(chat.getChatDate());
				holder.chatTimeTxtView.setText(chat.getChatTime());
				holder.chatOutletSubzoneTxtView.setText(chat
						.getChatOutletSubZone());
				holder.chatVerticalImageView = (ImageView) convertView
						.findViewById(R.id.chat_list_row_imageview);
/*display a text view with Notification count if there is new message in that chat*/				
				if (!chat.getChatNotification().equals("0")) {
					// Any count other than the exact string "0" is shown; INVISIBLE rather than
					// GONE keeps the badge's space, so the row layout does not shift.
					holder.chatNotificationCountTxtView.setText(chat
							.getChatNotification());
					holder.chatNotificationCountTxtView
							.setVisibility(View.VISIBLE);
				} else {
					holder.chatNotificationCountTxtView
							.setVisibility(View.INVISIBLE);
				}
				// The outlet action id is passed as the image URI; while it loads, the chat icon
				// from options is shown.
				imageLoader.displayImage(chat.getChatActionOutletID(),
						holder.chatVerticalImageView, options);
				// The listener captures the final chat for this position and is replaced on every
				// bind.
				convertView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(activity,
								RestaurantChatScreen.class);
						intent.putExtra("CHAT_ID", chat.getChatId());
						// Passed as the string "false", not as a boolean extra.
						intent.putExtra("ONLINE_ORDER_AVAILABLE", "false");
						intent.putExtra("CHAT_CITY", chat.getChatActionOutletSubTitle());
						intent.putExtra("SEARCH_TAG", "");
						intent.putExtra("VERTICAL_ID", chat.getChatVerticalId());
						intent.putExtra("ENTITY_ID", chat.getChatOutletId());
						intent.putExtra("ENTITY_TYPE", chat.getChatOutletType());
						activity.startActivity(intent);
						// Called right after startActivity so the new screen slides in from the
						// right.
						activity.overridePendingTransition(
								R.anim.slide_in_right,
								R.anim.slide_out_right);

					}
				});
				convertView.setOnLongClickListener(new View.OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
							activity.showChatDeleteDialog(chat);
						// Returning false marks the long press as not consumed.
						return false;
					}
				});

			}

		} catch (IndexOutOfBoundsException e) {
		}
		// An out-of-range position is caught and the row is returned unbound.
		return vi;

	}
}
