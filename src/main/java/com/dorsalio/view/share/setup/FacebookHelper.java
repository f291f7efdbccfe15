/*
 * Static helpers and serializable value holders for Facebook data. The helpers read the access
 * token and expiry from a Bundle by key. FacebookProfileData keeps raw profile strings and
 * converts gender and birthday only when they are read. FacebookSessionData pairs a token with an
 * absolute expiry in milliseconds and turns them into request Params.
 * FacebookInfoRetrievalException wraps a failure's cause.
 */
package com.dorsalio.view.share.setup;

import android.os.Bundle;

import com.dorsalio.domain.user.Gender;
import com.dorsalio.util.io.http.Params;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FacebookHelper
{	
	/**
	 * Signup asks for email plus publishing; sharing asks for publishing only.
	 */
	public static final String[] PERMISSIONS_SIGNUP = new String[] {"email","publish_stream"};
	public static final String[] PERMISSIONS_SHARE = new String[] {"publish_stream"};
	
	public static String getAccessToken(Bundle values)
	{
		return values.getString("access_token");
	}

	/**
	 * Returns expires_in exactly as stored in the Bundle, as a string.
	 */
	public static String getValidDuration(Bundle values)
	{
		return values.getString("expires_in");
	}
	
	private static long getExtendedDuration(Bundle values)
	{
		// Treats expires_in as an absolute millisecond timestamp and returns the seconds left:
		// with expires_in = now + 3,600,000 the result is 3600. A past timestamp gives a negative
		// value.
		return (values.getLong("expires_in") - System.currentTimeMillis()) / 1000;
	}

	public static void extendTokenAfterSyncingUserState()
	{
	}
	
	public static class FacebookProfileData implements Serializable
	{
		private static final long serialVersionUID = 1L;
		//
		// FIELDS
		//
		private String
			email,
			name,
			pictureUrl,
			location,
			bio,			
			gender,
			birthday;
		
		// Constructor
		FacebookProfileData(String email, String name, String pictureUrl, String location, String bio, String gender, String birthday)
		{
			super();
			this.email = email;
			this.name = name;
			this.pictureUrl = pictureUrl;
			this.location = location;
			this.bio = bio;			
			this.gender = gender;
			this.birthday = birthday;
		}
		
		public String getEmail()
		{
			return this.email;
		}
		public String getName()
		{
			return this.name;
		}
		public String getPictureUrl()
		{
			return this.pictureUrl;
		}
		public String getLocation()
		{
			return this.location;
		}
		public String getBio()
		{
			return this.bio;
		}
		public Gender getGender()
		{
			// Needs an exact lower-case match, so "Male", "" or null all give UNSPECIFIED.
			if ("male".equals(this.gender)) return Gender.MALE;
			else if ("female".equals(this.gender)) return Gender.FEMALE;
			return Gender.UNSPECIFIED;
		}
		public Calendar getBirthday()
		{
			// A missing birthday, like an unparseable one, returns null.
			if (this.birthday == null) return null;
			final Calendar date = Calendar.getInstance();
			// Parses month/day/year, so "07/14/1990" gives 14 July 1990, while a year-less "07/14"
			// throws ParseException and yields null. SimpleDateFormat is lenient by default, so
			// "13/01/1990" rolls over to January 1991 instead of failing.
			final DateFormat f = new SimpleDateFormat("MM/dd/yyyy");
			try
			{
				Date lDate = f.parse(this.birthday);
				date.setTime(lDate);
			}
			catch (ParseException e)
			{
				return null;
			}
			return date;
		}
	}
	
	public static class FacebookSessionData implements Serializable
	{
		private static final long serialVersionUID = 1L;
		//
		// FIELDS
		//
		
		private String token;
		private long expiry;
		
		// Constructor
		FacebookSessionData(String token, long expiry)
		{
			super();
			this.token = token;
			this.expiry = expiry;
		}
		
		//
		// ACCESSORS
		//
		
		public String getToken()
		{
			return token;
		}
		
		/** Facebook expiration time, in milliseconds from 1970 */
		public long getExpiryTimestampInMilliseconds()
		{
			return expiry;
		}
		
		public long getValidDurationInSeconds()
		{
			// Seconds left at call time, truncated toward zero: an expiry 90,500 ms ahead gives
			// 90, and an expiry already passed gives a negative number.
			return (expiry - System.currentTimeMillis()) / 1000;
		}
		
		public Params toParams()
		{
			// Sends the token as "at" and the remaining seconds as "vd", both computed when
			// toParams is called.
			return Params.create()
					.put("at", getToken())
					.put("vd", Long.valueOf(getValidDurationInSeconds()));
		}
	}
	
	public static class FacebookInfoRetrievalException extends Exception
	{
		private static final long serialVersionUID = 1L;
		/**
		 * Keeps the original exception as the cause.
		 */
		FacebookInfoRetrievalException (Exception e)
		{
			super(e);
		}
	}
	
}
