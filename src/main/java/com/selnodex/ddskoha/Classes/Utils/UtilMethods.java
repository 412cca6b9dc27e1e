/*
 * Wraps Volley HTTP calls and small parsing helpers for the app. Each instance owns one modal
 * ProgressDialog built in the constructor. The methods get, getString, post and postForm can show
 * that dialog, queue a request on the shared VolleySingleton queue, then dismiss it and report
 * through ResponseCallBack with the caller's flag and a "success" or "fail" status. Because the
 * dialog is shared, overlapping requests on one instance close it as soon as the first one
 * finishes. The static helpers convert server strings to numbers and dates, mostly falling back to
 * zero, Integer.MIN_VALUE, the epoch, null, empty text or the current time instead of throwing.
 */
package com.selnodex.ddskoha.Classes.Utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.selnodex.ddskoha.Classes.Values.Common;
import com.selnodex.ddskoha.Classes.Values.Constants;
import com.selnodex.ddskoha.Classes.singleton.VolleySingleton;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class UtilMethods 
{

	Intent intent;

	/**
	 * Modal, non-cancelable dialog reused by every request from this instance; only the response
	 * and error listeners dismiss it.
	 */
	private ProgressDialog mProcessDialog;
	private static AlertDialog alertDialog;
	Context context;
	private float mHeight;

	/**
	 * The ProgressDialog is built here with this context, so a request with showProgress true
	 * displays it in that context's window.
	 */
	public UtilMethods(Context context) {
		super();
		this.context = context;
		mProcessDialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
		mProcessDialog.setMessage("Please Wait");
		mProcessDialog.setCancelable(false);
	}

	/**
	 * Sends a GET with a JSON body. It reports "success" only when the reply's Response field
	 * equals "1"; any other value, or a missing field, gives no callback at all. Network errors
	 * report "fail" with an empty body.
	 */
	public void get(final String url, final ResponseCallBack callBack, JSONObject json, Boolean showProgress, final String flag) {

		Log.e("Payloads", " JSON = " + json);
		if (showProgress) {
			mProcessDialog.show();
		}
		try {
			JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, json,
					new Response.Listener<JSONObject>() {
						
						@Override
						public void onResponse(JSONObject response) {
							
							Log.v("Response", response.toString());
							Log.v("Response URL", url);
							try 
							{
								// getString throws when the field is absent, and the catch below
								// swallows it so the dialog is still dismissed.
								if (response.getString("Response").equals("1")) 
								{
									callBack.invoke(response.toString(), flag,"success");
								}

							} catch (Exception ex) {
								System.out.print(ex.toString());
							}
							// Checked before dismissing because another request on this instance
							// may already have closed the shared dialog.
							if (mProcessDialog != null && mProcessDialog.isShowing()) {
								mProcessDialog.dismiss();
							}
						}

					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							error.printStackTrace();
							Log.e("Error", "Error: " + flag + "  Response : " + error.getMessage());
							callBack.invoke("", flag,"fail");
							if (mProcessDialog != null && mProcessDialog.isShowing()) {
								mProcessDialog.dismiss();
							}
						}
					}) {

				/**
				 * Passing some request headers
				 * */
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					// Same headers as post: a fixed Basic Authorization value plus a JSON content
					// type.
					HashMap<String, String> headers = new HashMap<String, String>();
					headers.put("Authorization", "Basic MTox");
					headers.put("Content-Type", "application/json; charset=utf-8");
					return headers;
				}
			};
			// A 20000 ms timeout with up to 2 retries; backoff multiplier 1 keeps each retry at 20
			// s, so there are at most three attempts in all.
			jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20000, 2, 1));
			// Volley delivers both listeners on the main thread, so they can touch the dialog
			// directly.
			VolleySingleton.getInstance(context).addToRequestQueue(jsonObjReq);
		} catch (Exception e) {
			Log.e("Exception", "" + e);
		}

	}
	/**
	 * Plain GET whose raw body is reported as "success" without inspection. timeOut is the
	 * per-attempt timeout in milliseconds, and one retry is allowed.
	 */
	public void getString(final String url, final ResponseCallBack callBack,final String flag, Boolean showProgress,int timeOut) {
		if (showProgress) {
			mProcessDialog.show();
		}

		try {
			StringRequest jsonObjReq = new StringRequest(Request.Method.GET, url,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							Log.e("RESPONSE", "" + response);
							callBack.invoke(response, flag,"success");
							if (mProcessDialog != null && mProcessDialog.isShowing()) {
								mProcessDialog.dismiss();
							}

						}

					}, new Response.ErrorListener() 
					{
						@Override
						public void onErrorResponse(VolleyError error) {
							// Set before the callback, so a "fail" handler can read Common.ERROR
							// to describe the failure.
							Common.ERROR = "Time Out / Destination Host Unreachable...";
							VolleyLog.d("Error", "Error: " + error.getMessage());
							callBack.invoke("", flag,"fail");
							Log.e("RESPONSE", "Error: " + error);
							if (mProcessDialog != null && mProcessDialog.isShowing()) {
								mProcessDialog.dismiss();
							}
						}
					}) {

			};

			// Multiplier 1 keeps the retry at the same timeout; for example, timeOut 5000 gives
			// two 5 s attempts.
			jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(timeOut, 1, 1));
			VolleySingleton.getInstance(context).addToRequestQueue(jsonObjReq);
		} catch (Exception e) {
			Log.e("Exception", "" + e);
		}

	}

	/**
	 * POSTs the JSON payload. Unlike get, a reply whose Response is not "1" still reaches the
	 * caller, as "fail" with the full body.
	 */
	public void post(final String url, final ResponseCallBack callBack, JSONObject json, Boolean showProgress, final String flag) {
		if (showProgress) {
			mProcessDialog.show();
		}
		try {
			Log.e("URL", "URL"+url);
			Log.e("Payload", ""+json);

			JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url, json,
					new Response.Listener<JSONObject>() {
						
						@Override
						public void onResponse(JSONObject response) {
							
							Log.v("Response", response.toString());
							Log.v("Response URL", url);
							try 
							{
								
								// A reply without a Response field throws here and gets no
								// callback; only the dialog is dismissed.
								if (response.getString("Response").equals("1")) 
								{
									callBack.invoke(response.toString(), flag,"success");
								}
								else
								{
									callBack.invoke(response.toString(), flag,"fail");	
								}

							} catch (Exception ex) {
								try {
									System.out.print(ex.toString());
								} catch (Exception e) {									
									System.out.print(e.toString());
								}
							}
							if (mProcessDialog != null && mProcessDialog.isShowing()) {
								mProcessDialog.dismiss();
							}
						}

					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Log.e("Error", "Error: " + error);
							callBack.invoke("", flag,"fail");
							if (mProcessDialog != null && mProcessDialog.isShowing()) {
								mProcessDialog.dismiss();
							}
						}
					}) {

				/**
				 * Passing some request headers
				 * */
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					HashMap<String, String> headers = new HashMap<String, String>();
					headers.put("Authorization", "Basic MTox");
					headers.put("Content-Type", "application/json; charset=utf-8");

					return headers;
				}
			};
			jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1));

			// Only an OutOfMemoryError while queueing is caught here. It shows a toast, and
			// neither invokes the callback nor dismisses the dialog.
			try {
				VolleySingleton.getInstance(context).addToRequestQueue(jsonObjReq);
			} catch (OutOfMemoryError ex) {
				Toast.makeText(context,"System Memory Full. Application is closing down", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			Log.e("Exception", "" + e);
		}

	}

	/**
	 * Sends formParams as a form-encoded POST through getParams and reports the raw string body.
	 */
	public void postForm(final String url, final ResponseCallBack callBack, final Map<String,String> formParams,Boolean showProgress, final String flag) {

		if (showProgress) {
			mProcessDialog.show();
		}
		try {
			Log.e("URL", "URL "+url);
			StringRequest jsonObjReq = new StringRequest(Request.Method.POST,url,new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.v("Response", response.toString());
							Log.v("Response URL", url);
							try 
							{
								// Only report success when the body is valid JSON
								new JSONObject(response);
									callBack.invoke(response.toString(), flag,"success");
							} catch (Exception ex) {
								// Invalid JSON lands here, so no callback fires for that reply.
								System.out.print(ex.toString());
							}
							if (mProcessDialog != null && mProcessDialog.isShowing()) {
								mProcessDialog.dismiss();
							}
						}

					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Log.e("onVollyErrorResponse",""+error.toString());
							callBack.invoke("",flag,"fail");
							if (mProcessDialog != null && mProcessDialog.isShowing()) {
								mProcessDialog.dismiss();
							}
						}
					}) 
			{

				@Override
				protected Map <String, String> getParams() throws AuthFailureError
				{
					Map <String, String> params=new HashMap<>();
					try
					{
						// Returns the caller's map itself, so changing it before Volley builds the
						// body changes what is sent.
						params = formParams;
									
					} catch (Exception e) {
						Log.e("getParams",""+e.toString());
					}
					Log.d("Params", "Params :" + params.toString());
				return params;
				};
			};
			jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1));
			// The tag groups these requests so the queue's cancelAll can cancel them together.
			jsonObjReq.setTag("haram");
			VolleySingleton.getInstance(context).addToRequestQueue(jsonObjReq);
		} catch (Exception e) {
			Log.e("Exception", "" + e);
		}
	}
	/**
	 * Returns true while the active network is connected or still connecting. No active network,
	 * or any exception, gives false.
	 */
	public static boolean isInternetConnected(Context con)
	{
		ConnectivityManager cm;
		NetworkInfo info;

		try
		{
			cm = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
			info = cm.getActiveNetworkInfo();

			if(info != null && info.isConnectedOrConnecting() == true)
			{
				return true;
			}
			else
			{				
				return false;
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			return false;
		}		
	}

	public static void showDialog(Context con, String title, String message)
	{
		// Any failure while building or showing the dialog is only logged.
		try
		{
			AlertDialog.Builder b = new AlertDialog.Builder(con);
			// The OK listener is empty; the button press alone dismisses the dialog.
			b.setPositiveButton("OK", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) 
				{   
				}
			});

			b.setTitle(title);
			b.setMessage(message);

			AlertDialog al = b.create();
			al.show();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}	

	public static void showMessage(Context con, String msg)
	{
		Toast.makeText(con, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Parses a 24-hour "HH:mm:ss" time. Unparsable text yields the epoch Date(0) rather than null.
	 */
	public static Date parseTime(String value)
	{
		Date d1=null;
		SimpleDateFormat s2=new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
		try {
			d1=s2.parse(value);
		} catch (ParseException e) {
			e.printStackTrace();
			d1=new Date(0);
		} 

		return d1;
	}

	/**
	 * Same epoch fallback as parseTime, but the pattern comes from Constants.dobDatabase.
	 */
	public static Date parseDate(String value)
	{
		Date d1=null;
		try {
			d1=Constants.dobDatabase.parse(value);
		} catch (ParseException e) {
			e.printStackTrace();
			d1=new Date(0);
		} 

		return d1;
	}

	/**
	 * Converts "HH:mm" text to seconds since midnight and ignores any seconds part. For example,
	 * "08:30" gives 8*3600 + 30*60 = 30600, and hour 24 counts as 0. Malformed text, such as a
	 * missing minutes part, leaves the result 0.
	 */
	public static int getSec(String date)
	{
		String d[];
		int sec=0;
		int c1=0;
		int c2=0;

		try 
		{
			d=date.split(":");
			c1=Integer.parseInt(d[0])==24?0:Integer.parseInt(d[0])*3600;
			c2=Integer.parseInt(d[1])==0?0:Integer.parseInt(d[1])*60;

			sec=c1+c2;
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return sec;
	}

	/**
	 * Unlike parseDate, a bad string returns null here, so callers must check.
	 */
	public static Date getDateFromString(String date)
	{
		Date d = null;
		try 
		{
			d = Constants.databaseFormat.parse(date);
		} catch (ParseException e) 
		{
			Log.e("HaramPOS", "Parsing Date ("+date+") Error: " + e.getMessage());
		}
		return d;
	}

	/**
	 * Empty text gives 0; null or non-numeric text throws inside the try and also gives 0.
	 */
	public static double getDouble(String value)
	{
		try {
			return value.isEmpty()? 0: Double.parseDouble(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public static int getInt(String value)
	{
		try {
			// "0.00" maps to 0 directly. Any other decimal, such as "2.50", fails Integer.parseInt
			// and also returns 0.
			return value==null||value.isEmpty()||value.equalsIgnoreCase("0.00")?0:Integer.parseInt(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public static long getLong(String value)
	{
		try {
			// Same rules as getInt with long range; for example, "3000000000" parses here but
			// gives 0 from getInt.
			return value==null||value.isEmpty()||value.equalsIgnoreCase("0.00")?0:Long.parseLong(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public static float getFloat(String value)
	{
		try {
			// Same fallbacks as getDouble, at float precision.
			return value.isEmpty()? 0: Float.parseFloat(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public static String padLeft(String s, int n) 
	{    
		// Right-aligns s in width n, then turns every space into '0': padLeft("42", 5) gives
		// "00042". Spaces inside s also become zeros, and an s longer than n is returned unpadded.
		return String.format("%" + n + "s", s).replace(' ', '0');  
	}  

	public static String getTimeFromDateString(String time)
	{
		try {
			// Null or empty input, and any parse failure below, give an empty string.
			if(time==null||time.isEmpty()) return"";
			// hh is 12-hour with an AM/PM marker, so 13:05:00 becomes "01:05:00 PM".
			return new SimpleDateFormat("hh:mm:ss a").format(Constants.databaseFormat.parse(time));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String getDateFromDateString(String date)
	{
		try {
			if(date==null||date.isEmpty()) return"";
			// The month is written as a short name in the default locale, such as "Mar"; null,
			// empty or unparsable input gives an empty string.
			return new SimpleDateFormat("dd-MMM-yyyy").format(Constants.databaseFormat.parse(date));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Returns the epoch milliseconds of the parsed date. Empty text, null or a parse failure all
	 * fall back to the current time captured at entry.
	 */
	public static long getTimeInMills(String date)
	{
		Date now = Calendar.getInstance().getTime();
		try {
			if(date.isEmpty()) return now.getTime();
			now = Constants.databaseFormat.parse(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return now.getTime();
	}

	/**
	 * Rounds to digi places by scaling: value 3.14159 with digi 2 gives round(314.159) = 314, then
	 * 314 / 100 = 3.14.
	 */
	public static double getDecimalValue(double value, int digi)
	{
		double d = Math.pow(10, digi);
		long l = (long) d;
		d = Math.round(value*l);
		return (d/l);
	}

	/**
	 * Integer.MIN_VALUE marks unparsable text, so callers can tell a failure from a real 0.
	 */
	public static int parseInteger(String value)
	{
		try {
			return Integer.parseInt(value);
		} catch (Exception e) {
			return Integer.MIN_VALUE;
		}
	}

	public static float roundFloatTo2Decimals (float d) 
	{
		// CEILING rounds toward positive infinity: 1.231 formats as "1.24", which getFloat turns
		// back into a float.
		DecimalFormat f = new DecimalFormat("#.##");
		f.setRoundingMode(RoundingMode.CEILING);
		return getFloat(f.format(d));
	}

	public static long calculateDateDifference(Date oldDate)
	{
		long value = 0;
		if(oldDate == null) return 0;
		try
		{
			Date s = Calendar.getInstance().getTime();
			// Counts whole days elapsed, truncated toward zero: 36 hours ago gives 1, and a future
			// date gives a negative count.
			value = (s.getTime() - oldDate.getTime()) / (24*60*60*1000);
			Log.e("DateDifference", "Value = "+value);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return value;
	}

	public static String removeNull(String value)
	{
		// Maps Java null and the text "null" in any case to an empty string; other values pass
		// through unchanged.
		return value == null || "null".equalsIgnoreCase(value) ? "" :  value;
	}
}
