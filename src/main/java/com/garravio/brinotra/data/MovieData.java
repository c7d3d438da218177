/*
 * Static accessors that persist movie card and seat details as strings under fixed keys through
 * the SharedPreferencesData instance obtained from the given Context. Each getter and setter pair
 * shares one key. The setter stores the caller's string as given. The getter reads it back and
 * returns an empty string instead of null when nothing is stored, so callers need no null check.
 * The class holds no state beyond the key constants, and every call fetches
 * SharedPreferencesData.getInstance again.
 */
package com.garravio.brinotra.data;

import android.content.Context;

public class MovieData {
	/**
	 * Every key here starts with "MovieData_", which keeps these entries apart from the
	 * "UserData_" and "YouMengData_" keys written through SharedPreferencesData.
	 */
	private static String movie_expires_in = "MovieData_movie_expires_in";
	private static String movie_token = "MovieData_movie_token";
	private static String movie_card_name = "MovieData_movie_card_name";
	private static String movie_card_balance = "MovieData_movie_card_balance";
	private static String movie_card_event = "MovieData_movie_card_event";

	private static String movie_seat = "MovieData_movie_seat";
	/**
	 * getMovieStatus and setMovieStatus both use this key, so the getter returns what the setter
	 * last wrote.
	 */
	private static String seat_status = "MovieData_movie_status";
	private static String seat_time = "MovieData_seat_time";

	public static String getMovieCardBalance(Context context) {
		// The local variable has the same name as the static key field, so the key must be read as
		// MovieData.movie_card_balance. Without the qualifier the initializer would refer to the
		// unassigned local, and the code would not compile.
		String movie_card_balance = SharedPreferencesData.getInstance(context).getSharedPreferences(MovieData.movie_card_balance);
		// A value that was never saved comes back as null and is turned into "", so an unsaved
		// balance reads as an empty string.
		if (movie_card_balance == null) {
			movie_card_balance = "";
		}
		return movie_card_balance;
	}

	public static void setMovieCardBalance(Context context, String values) {
		SharedPreferencesData.getInstance(context).setSharedPreferences(movie_card_balance, values);
	}

	public static String getMovieCardEvent(Context context) {
		String movie_card_event = SharedPreferencesData.getInstance(context).getSharedPreferences(MovieData.movie_card_event);
		if (movie_card_event == null) {
			movie_card_event = "";
		}
		return movie_card_event;
	}

	public static void setMovieCardEvent(Context context, String values) {
		SharedPreferencesData.getInstance(context).setSharedPreferences(movie_card_event, values);
	}
	public static String getMovieCardName(Context context) {
		String movie_card_name = SharedPreferencesData.getInstance(context).getSharedPreferences(MovieData.movie_card_name);
		if (movie_card_name == null) {
			movie_card_name = "";
		}
		return movie_card_name;
	}
	public static void setMovieCardName(Context context, String values) {
		SharedPreferencesData.getInstance(context).setSharedPreferences(movie_card_name, values);
	}

	public static String getMovieExpires(Context context) {
		String expires_in = SharedPreferencesData.getInstance(context).getSharedPreferences(movie_expires_in);
		if (expires_in == null) {
			expires_in = "";
		}
		return expires_in;
	}
	/**
	 * Storing "" makes getMovieExpires return the same "" as when nothing was stored, because the
	 * getter replaces only null; callers cannot tell the two apart.
	 */
	public static void setMovieExpires(Context context, String values) {
		SharedPreferencesData.getInstance(context).setSharedPreferences(movie_expires_in, values);
	}
	public static String getMovieToken(Context context) {
		String movie_token = SharedPreferencesData.getInstance(context).getSharedPreferences(MovieData.movie_token);
		if (movie_token == null) {
			movie_token = "";
		}
		return movie_token;
	}
	public static void setMovieToken(Context context, String values) {
		SharedPreferencesData.getInstance(context).setSharedPreferences(movie_token, values);
	}
	public static String getMovieSeatTime(Context context) {
		String seat_time = SharedPreferencesData.getInstance(context).getSharedPreferences(MovieData.seat_time);
		if (seat_time == null) {
			seat_time = "";
		}
		return seat_time;
	}
	public static void setMovieSeatTime(Context context, String values) {
		SharedPreferencesData.getInstance(context).setSharedPreferences(seat_time, values);
	}
	public static String getMovieStatus(Context context) {
		String movie_status = SharedPreferencesData.getInstance(context).getSharedPreferences(MovieData.seat_status);
		if (movie_status == null) {
			movie_status = "";
		}
		return movie_status;
	}
	public static void setMovieStatus(Context context, String values) {
		SharedPreferencesData.getInstance(context).setSharedPreferences(seat_status, values);
	}
	public static String getMovieSeat(Context context) {
		String movie_seat = SharedPreferencesData.getInstance(context).getSharedPreferences(MovieData.movie_seat);
		if (movie_seat == null) {
			movie_seat = "";
		}
		return movie_seat;
	}
	public static void setMovieSeat(Context context, String values) {
		SharedPreferencesData.getInstance(context).setSharedPreferences(movie_seat, values);
	}
}
