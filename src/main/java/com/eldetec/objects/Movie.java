/*
 * Holds a movie's fields as plain strings, with no parsing or checks; a value is kept exactly as
 * it was set.
 */
package com.eldetec.objects;

import java.util.ArrayList;

/**
 * One movie: its details as text, as the server sends them, and for a cinema's listing the show
 * times. Fields stay null until set.
 */
public class Movie {

	private String movieId;
	private String movieName;
	private String movieImage;
	/**
	 * A number or score as text; the line below is held separately.
	 */
	private String movieRating;
	private String movieRatingLine;
	private String movieCertificate;
	private String movieGenre;
	/**
	 * Text, not a number, so it is shown as given and cannot be used in sums.
	 */
	private String movieDuration;
	private String movieCast;
	private String movieDirector;
	private String movieWriter;
	private String movieLanguage;
	/**
	 * Kept as text, so no ordering or date arithmetic is done on it here.
	 */
	private String movieReleaseDate;
	private String moviePlot;
	/**
	 * Stays null for movies that were not loaded from a cinema's listing, so callers must check
	 * before iterating.
	 */
	private ArrayList<Timings> timingsList;

	public String getMovieId() {
		return movieId;
	}

	public void setMovieId(String movieId) {
		this.movieId = movieId;
	}

	public String getMovieName() {
		return movieName;
	}

	public void setMovieName(String movieName) {
		this.movieName = movieName;
	}

	public String getMovieImage() {
		return movieImage;
	}

	public void setMovieImage(String movieImage) {
		this.movieImage = movieImage;
	}

	public String getMovieRating() {
		return movieRating;
	}

	public void setMovieRating(String movieRating) {
		this.movieRating = movieRating;
	}

	public void setMovieRatingLine(String movieRatingLine) {
		this.movieRatingLine = movieRatingLine;
	}

	public String getMovieCertificate() {
		return movieCertificate;
	}

	public void setMovieCertificate(String movieCertificate) {
		this.movieCertificate = movieCertificate;
	}

	public String getMovieGenre() {
		return movieGenre;
	}

	public void setMovieGenre(String movieGenre) {
		this.movieGenre = movieGenre;
	}

	public String getMovieDuration() {
		return movieDuration;
	}

	public void setMovieDuration(String movieDuration) {
		this.movieDuration = movieDuration;
	}

	public String getMovieCast() {
		return movieCast;
	}

	public void setMovieCast(String movieCast) {
		this.movieCast = movieCast;
	}

	public String getMovieDirector() {
		return movieDirector;
	}

	public void setMovieDirector(String movieDirector) {
		this.movieDirector = movieDirector;
	}

	public void setMovieWriter(String movieWriter) {
		this.movieWriter = movieWriter;
	}

	public String getMovieLanguage() {
		return movieLanguage;
	}

	public void setMovieLanguage(String movieLanguage) {
		this.movieLanguage = movieLanguage;
	}

	public String getMovieReleaseDate() {
		return movieReleaseDate;
	}

	public void setMovieReleaseDate(String movieReleaseDate) {
		this.movieReleaseDate = movieReleaseDate;
	}

	public String getMoviePlot() {
		return moviePlot;
	}

	public void setMoviePlot(String moviePlot) {
		this.moviePlot = moviePlot;
	}

	/**
	 * Returns the stored list itself, so changes made through it are seen by this movie.
	 */
	public ArrayList<Timings> getTimingsList() {
		return timingsList;
	}

	/**
	 * Keeps the caller's list, not a copy.
	 */
	public void setTimingsList(ArrayList<Timings> timingsList) {
		this.timingsList = timingsList;
	}
}
