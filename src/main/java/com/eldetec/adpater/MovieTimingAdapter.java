/*
 * Lists movies for a cinema section: each row shows name, genre, certificate, duration, a rating
 * bar and a poster loaded through ImageLoader. The rating and duration blocks are hidden when
 * their values mark them as absent, and the row divider is always hidden in this list.
 */
package com.eldetec.adpater;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldetec.objects.Movie;
import com.eldetec.widgets.CustomBoldTextView;
import com.eldetec.widgets.CustomTextView;
import com.alderix.R;

import java.util.ArrayList;

public class MovieTimingAdapter extends BaseAdapter{

	private Activity activity;
	private static LayoutInflater inflater =null;
	/**
	 * The caller's list object, read on every getCount and getView call.
	 */
	public ArrayList<Movie> movieList;
	private static final int mRowLayout = R.layout.movie_list_item_cinema_section;
	private DisplayImageOptions options;
    private ImageLoader imageLoader;
	
	public MovieTimingAdapter(Activity activity, ArrayList<Movie> movieList) {
		
		this.activity = activity;
		this.movieList = movieList;
		inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance();
		// Memory caching, a reset before each load and a grey placeholder while loading keep a
		// recycled row from showing the previous poster.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.resetViewBeforeLoading(true)
		.showImageOnLoading(R.drawable.grey_back)
		.build();
	}
	
	@Override
	public int getCount() {
		
		return movieList.size();
	}

	@Override
	public Object getItem(int position) {
		
		return position;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final ViewHolder rowHolder;

		// The holder is created once per inflated row and kept as its tag; its view fields are
		// looked up again on every bind.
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
		// Only an out-of-range position is caught here. A non-numeric rating leaves the bar empty.
		try
		{
			Movie movie = movieList.get(position);
			if(movie != null)
			{
				rowHolder.movieNameTxtView = (CustomBoldTextView)convertView.findViewById(R.id.movie_name_textview);
				rowHolder.movieGenreTxtView = (CustomBoldTextView)convertView.findViewById(R.id.movie_genre_textview);
				rowHolder.movieCertTxtView = (CustomTextView)convertView.findViewById(R.id.movie_certificate_textview);
				rowHolder.movieDurationTxtView = (CustomBoldTextView)convertView.findViewById(R.id.movie_duration_textview);
				rowHolder.movieImgView = (ImageView)convertView.findViewById(R.id.movie_imageview);
				rowHolder.movieRatingBar = (RatingBar)convertView.findViewById(R.id.movie_list_item_ratingbar);
				convertView.findViewById(R.id.movie_list_item_divider_view).setVisibility(View.GONE);
				rowHolder.movieNameTxtView.setText(movie.getMovieName());
				rowHolder.movieCertTxtView.setText(movie.getMovieCertificate());
				rowHolder.movieGenreTxtView.setText(movie.getMovieGenre());
				rowHolder.movieDurationTxtView.setText(movie.getMovieDuration());
				// A rating of exactly "0" hides the rating block. Any other value is parsed as a
				// float; e.g. "3.5" sets the bar to 3.5, and "null" sets it to 0.
				if(!movie.getMovieRating().equals("0"))
				{
					try
					{
						rowHolder.movieRatingBar.setRating(Float.parseFloat(movie.getMovieRating()));
					}
					catch(NumberFormatException ex)
					{
						rowHolder.movieRatingBar.setRating(0);
					}
					// Both branches set the rating block's visibility because a recycled row keeps
					// the previous movie's state.
					convertView.findViewById(R.id.movie_list_item_linear_4).setVisibility(View.VISIBLE);
				}
				else
				{
					convertView.findViewById(R.id.movie_list_item_linear_4).setVisibility(View.GONE);
				}
				// Compares with the four-letter text "null", not a null reference; that text hides
				// the duration block, and any other value shows it.
				if(movie.getMovieDuration().equals("null"))
				{
					convertView.findViewById(R.id.movie_list_item_linear_3).setVisibility(View.GONE);
				}
				else
				{
					convertView.findViewById(R.id.movie_list_item_linear_3).setVisibility(View.VISIBLE);
				}
				// The image value is appended as given to the resize url with width 200. An empty
				// value skips loading and puts back the layout's grey image.
				if(!movie.getMovieImage().equals(""))
				{
					imageLoader.displayImage("http://api.images.example/resize.php?url="+movie.getMovieImage()+"&width=200", rowHolder.movieImgView, options);
				}
				else
				{
					// Cancelling first stops a load still pending on this recycled view from
					// replacing the grey image with another movie's poster.
					imageLoader.cancelDisplayTask(rowHolder.movieImgView);
					rowHolder.movieImgView.setImageResource(R.drawable.grey_back);
				}
			}
		}catch(IndexOutOfBoundsException ex){}
		return convertView;
	}
	
	/**
	 * Per-row cache of child views, stored as the row view's tag.
	 */
	static class ViewHolder
	{
		CustomBoldTextView movieNameTxtView;
		RatingBar movieRatingBar;
		CustomTextView movieCertTxtView;
		CustomBoldTextView movieGenreTxtView;
		CustomBoldTextView movieDurationTxtView;
		ImageView movieImgView;
	}

}
