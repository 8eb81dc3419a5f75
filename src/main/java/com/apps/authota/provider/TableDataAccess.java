/*
 * Reads device identity and activation values from the row with _id 1 behind Table.CONTENT_URI,
 * one column per getter call. Each getter runs its own query with the same fourteen-column
 * projection, takes one column by its position, stores it in the matching field and returns that
 * field. Setters only assign the field and never write to the provider. So a set value is what a
 * getter returns only when its query yields no cursor, no row, or throws. Getters share no state
 * besides these cached fields, so they can be called in any order after construction.
 */
package com.apps.authota.provider;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

public class TableDataAccess {

	/**
	 * Log tag used by every message in this class.
	 */
	private final String TAG = "TableDataAccess";
	public int id;
	public String deviceid;
	private String dnum;
	private String devicemodel;
	private String projectid;
	private String activekey;
	private String didtoken;
	private String token;
	private String huanid;
	/**
	 * Starts as "false", so getTerminalactivatedTag returns "false" when the provider gives no row
	 * and nothing was set earlier.
	 */
	private String TerminalactivatedTag = "false";
	private String systemVersion;
	private String mac;
	private String activeFlag;

	/**
	 * Filled from the projection column "pidforactive", which is spelled in lower case unlike this
	 * field.
	 */
	private String pidForActive;
	/**
	 * Resolver taken once from the constructor's context; every getter queries through it.
	 */
	private ContentResolver mResolver = null;

	/**
	 * Only captures the resolver; no query runs until a getter is called.
	 */
	public TableDataAccess(Context context) {
		mResolver = context.getContentResolver();
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	/**
	 * Result is the deviceid column (position 1) of row 1, or the current field value if the query
	 * gives nothing or fails.
	 */
	public String getDeviceid() {
		Log.d(TAG, "start to get device id");
		Cursor cursor = null;
		try {
			// withAppendedId turns the table URI into ".../1", so the row is chosen by the URI and
			// the selection is null. Projection positions run 0 "_id", 1 "deviceid", 2 "dnum" and
			// so on up to 13 "pidforactive"; every getter uses this same order.
			cursor = mResolver
					.query(ContentUris.withAppendedId(Table.CONTENT_URI, 1),
							new String[] { "_id", "deviceid",
									"dnum", "devicemode",
									"projectid", "activekey",
									"didtoken", "token", "huanid",
									"TerminalactivatedTag",
									"systemVersion", "mac","activeFlag","pidforactive" }, null, null,
							"_id asc");
			// moveToFirst is false on an empty cursor, which leaves the field untouched. If
			// several rows came back, the loop would keep the last row's value.
			if (null != cursor && cursor.moveToFirst()) {
				do {
					deviceid = cursor.getString(1);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			// Any exception from query or getString is logged and swallowed, so the caller gets
			// the cached field instead of an error.
			e.printStackTrace();
			Log.d(TAG, "getDeviceid: Exception： " + e.toString());
		} finally {
			// The close runs even after an exception, so the cursor never stays open past this
			// call.
			if(null != cursor)
			{
				Log.d(TAG, "getDeviceid: cursor.close.");
				cursor.close();
			}
		}
		// May log null when no row was read and nothing was set before.
		Log.d(TAG, "End, get device id=" + deviceid);
		return deviceid;
	}

	public void setDnum(String dnum) {
		this.dnum = dnum;
	}

	/**
	 * Same pattern as getDeviceid, reading position 2 ("dnum").
	 */
	public String getDnum() {
		Cursor cursor = null;
		try {
			cursor = mResolver
					.query(ContentUris.withAppendedId(Table.CONTENT_URI, 1),
							new String[] { "_id", "deviceid",
									"dnum", "devicemode",
									"projectid", "activekey",
									"didtoken", "token", "huanid",
									"TerminalactivatedTag","systemVersion", "mac", "activeFlag","pidforactive" }, null, null,
							"_id asc");
			if (null != cursor && cursor.moveToFirst()) {
				do {
					dnum = cursor.getString(2);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "getDnum: Exception： " + e.toString());
		} finally {
			if(null != cursor)
			{
				Log.d(TAG, "getDnum: cursor.close.");
				cursor.close();
			}
		}
		return dnum;
	}

	/**
	 * Stores into devicemodel, the field that getDeviemode returns.
	 */
	public void setDevicemode(String devicemodel) {
		this.devicemodel = devicemodel;
	}

	/**
	 * Reads position 3, whose column is named "devicemode", and caches it in devicemodel.
	 */
	public String getDeviemode() {
		Log.d(TAG, "start to get device mode");
		Cursor cursor = null;
		try {
			 cursor = mResolver.query(
					 ContentUris.withAppendedId(Table.CONTENT_URI, 1),
							new String[] { "_id", "deviceid",
									"dnum", "devicemode",
									"projectid", "activekey",
									"didtoken", "token", "huanid",
									"TerminalactivatedTag", "systemVersion", "mac","activeFlag","pidforactive" }, null, null,
							"_id asc");
			if (null != cursor && cursor.moveToFirst()) {
				do {
					devicemodel = cursor.getString(3);
				} while (cursor.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "getDeviemode: Exception： " + e.toString());
		} finally {
			if(null != cursor)
			{
				Log.d(TAG, "getDeviemode: cursor.close.");
				cursor.close();
			}
		}
		Log.d(TAG, "End, get device mode=" + devicemodel);
		return devicemodel;
	}

	public void setProjectid(String projectid) {
		this.projectid = projectid;
	}

	/**
	 * Reads position 4 ("projectid").
	 */
	public String getProjectid() {
		Log.d(TAG, "start to get project id");
		Cursor cursor = null;
		try {
			 cursor = mResolver.query(
					 ContentUris.withAppendedId(Table.CONTENT_URI, 1),
							new String[] { "_id", "deviceid",
									"dnum", "devicemode",
									"projectid", "activekey",
									"didtoken", "token", "huanid","TerminalactivatedTag",
									"systemVersion", "mac","activeFlag","pidforactive" }, null, null,
							"_id asc");
			if (null != cursor && cursor.moveToFirst()) {
				do {
					projectid = cursor.getString(4);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "getProjectid: Exception： " + e.toString());
		} finally {
			if(null != cursor)
			{
				Log.d(TAG, "getProjectid: cursor.close.");
				cursor.close();
			}
		}
		Log.d(TAG, "End, get project id=" + projectid);
		return projectid;
	}

	public void setActivekey(String activekey) {
		this.activekey = activekey;
	}

	/**
	 * Reads position 5 ("activekey").
	 */
	public String getActivekey() {
		Cursor cursor = null;
		try {
			 cursor = mResolver.query(
					 ContentUris.withAppendedId(Table.CONTENT_URI, 1),
					new String[] { "_id", "deviceid", "dnum",
							"devicemode", "projectid",
							"activekey", "didtoken", "token",
							"huanid","TerminalactivatedTag",
							"systemVersion", "mac","activeFlag","pidforactive"}, null, null,
					"_id asc");
			if (null != cursor && cursor.moveToFirst()) {
				do {
					activekey = cursor.getString(5);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "getActivekey: Exception： " + e.toString());
		} finally {
			if(null != cursor)
			{
				Log.d(TAG, "getActivekey: cursor.close.");
				cursor.close();
			}
		}
		return activekey;
	}

	public void setDidtoken(String didtoken) {

		this.didtoken = didtoken;
	}

	/**
	 * Reads position 6 ("didtoken").
	 */
	public String getDidtoken() {
		Cursor cursor = null;
		try {
			cursor = mResolver.query(
					ContentUris.withAppendedId(Table.CONTENT_URI, 1),
					new String[] { "_id", "deviceid", "dnum",
							"devicemode", "projectid",
							"activekey", "didtoken", "token",
							"huanid","TerminalactivatedTag",
							"systemVersion", "mac","activeFlag","pidforactive" }, null, null,
					"_id asc");
			if (null != cursor && cursor.moveToFirst()) {
				do {
					didtoken = cursor.getString(6);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "getDidtoken: Exception： " + e.toString());
		} finally {
			if(null != cursor)
			{
				Log.d(TAG, "getDidtoken: cursor.close.");
				cursor.close();
			}
		}
		return didtoken;
	}

	/**
	 * Capitalised unlike the other setters; callers must use SetToken.
	 */
	public void SetToken(String token) {
		this.token = token;

	}

	/**
	 * Reads position 7 ("token").
	 */
	public String getToken() {
		Cursor cursor = null;
		try {
			 cursor = mResolver.query(ContentUris.withAppendedId(Table.CONTENT_URI, 1),
					new String[] { "_id", "deviceid", "dnum",
							"devicemode", "projectid",
							"activekey", "didtoken", "token",
							"huanid", "TerminalactivatedTag","systemVersion", "mac","activeFlag",
							"pidforactive" }, null, null,
					"_id asc");
			if (null != cursor && cursor.moveToFirst()) {
				do {
					token = cursor.getString(7);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "getToken: Exception： " + e.toString());
		} finally {
			if(null != cursor)
			{
				Log.d(TAG, "getToken: cursor.close.");
				cursor.close();
			}
		}
		return token;
	}

	public void setHuanid(String huanid) {
		this.huanid = huanid;
	}

	/**
	 * Reads position 8 ("huanid").
	 */
	public String getHuanid() {
		Cursor cursor = null;
		try {
			 cursor = mResolver
					.query(ContentUris.withAppendedId(Table.CONTENT_URI, 1),
							new String[] { "_id", "deviceid",
									"dnum", "devicemode",
									"projectid", "activekey",
									"didtoken", "token", "huanid","TerminalactivatedTag",
									"systemVersion", "mac","activeFlag","pidforactive" }, null, null,
							"_id asc");
			if (null != cursor && cursor.moveToFirst()) {
				do {
					huanid = cursor.getString(8);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "getHuanid: Exception： " + e.toString());
		} finally {
			if(null != cursor)
			{
				Log.d(TAG, "getHuanid: cursor.close.");
				cursor.close();
			}
		}

		return huanid;
	}

	/**
	 * Overrides the "false" default only in memory; the next successful read replaces it.
	 */
	public void setTerminalactivatedTag(String flag) {
		this.TerminalactivatedTag = flag;
	}

	/**
	 * Reads position 9 ("TerminalactivatedTag"). With an empty cursor it returns the last set
	 * value or "false".
	 */
	public String getTerminalactivatedTag() {
		Cursor cursor = null;
		try {
			 cursor = mResolver
					.query(ContentUris.withAppendedId(Table.CONTENT_URI, 1),
							new String[] { "_id", "deviceid",
									"dnum", "devicemode",
									"projectid", "activekey",
									"didtoken", "token", "huanid",
									"TerminalactivatedTag","systemVersion", "mac","activeFlag","pidforactive" }, null,
							null, "_id asc");
			if (null != cursor && cursor.moveToFirst()) {
				do {
					TerminalactivatedTag = cursor.getString(9);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "getTerminalactivatedTag: Exception： " + e.toString());
		} finally {
			if(null != cursor)
			{
				Log.d(TAG, "getTerminalactivatedTag: cursor.close.");
				cursor.close();
			}
		}
		return TerminalactivatedTag;

	}

	/**
	 * Reads position 10 ("systemVersion").
	 */
	public String getSystemVersion() {
		Cursor cursor = null;
		try {
			cursor = mResolver
					.query(ContentUris.withAppendedId(Table.CONTENT_URI, 1),
							new String[] { "_id", "deviceid",
									"dnum", "devicemode",
									"projectid", "activekey",
									"didtoken", "token", "huanid","TerminalactivatedTag",
									"systemVersion", "mac","activeFlag","pidforactive" }, null, null,
							"_id asc");
			if (null != cursor && cursor.moveToFirst()) {
				do {
					systemVersion = cursor.getString(10);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "getSystemVersion: Exception： " + e.toString());
		} finally {
			if(null != cursor)
			{
				Log.d(TAG, "getSystemVersion: cursor.close.");
				cursor.close();
			}
		}

		return systemVersion;
	}

	public void setSystemVersion(String systemVersion) {
		this.systemVersion = systemVersion;
	}

	/**
	 * Reads position 11, the "mac" column, into the mac field.
	 */
	public String getMacAddress() {
		Cursor cursor = null;
		try {
			cursor = mResolver
					.query(ContentUris.withAppendedId(Table.CONTENT_URI, 1),
							new String[] { "_id", "deviceid",
									"dnum", "devicemode",
									"projectid", "activekey",
									"didtoken", "token", "huanid","TerminalactivatedTag",
									"systemVersion", "mac","activeFlag","pidforactive" }, null, null,
							"_id asc");
			if (null != cursor && cursor.moveToFirst()) {
				do {
					mac = cursor.getString(11);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "getMacAddress: Exception： " + e.toString());
		} finally {
			if(null != cursor)
			{
				Log.d(TAG, "getMacAddress: cursor.close.");
				cursor.close();
			}
		}

		return mac;
	}

	public void setMacAddress(String mac) {
		this.mac = mac;
	}
	
	/**
	 * Reads position 12 ("activeFlag").
	 */
	public String getActiveFlag() {
		Cursor cursor = null;
		try {
			cursor = mResolver
					.query(ContentUris.withAppendedId(Table.CONTENT_URI, 1),
							new String[] { "_id", "deviceid",
									"dnum", "devicemode",
									"projectid", "activekey",
									"didtoken", "token", "huanid","TerminalactivatedTag",
									"systemVersion", "mac","activeFlag","pidforactive" }, null, null,
							"_id asc");
			if (null != cursor && cursor.moveToFirst()) {
				do {
					activeFlag = cursor.getString(12);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "getActiveFlag: Exception： " + e.toString());
		} finally {
			if(null != cursor)
			{
				Log.d(TAG, "getActiveFlag: cursor.close.");
				cursor.close();
			}
		}

		return activeFlag;
	}

	public void setActiveFlag(String activeflag) {
		this.activeFlag = activeflag;
	}
	
	/**
	 * Reads position 13, the last entry of the projection.
	 */
	public String getPidForActive() {
		Cursor cursor = null;
		try {
			cursor = mResolver
					.query(ContentUris.withAppendedId(Table.CONTENT_URI, 1),
							new String[] { "_id", "deviceid",
									"dnum", "devicemode",
									"projectid", "activekey",
									"didtoken", "token", "huanid","TerminalactivatedTag",
									"systemVersion", "mac","activeFlag","pidforactive" }, null, null,
							"_id asc");
			if (null != cursor && cursor.moveToFirst()) {
				do {
					// Index 13 must match "pidforactive" in the projection above; reordering that
					// array would silently switch which column every getter returns.
					pidForActive= cursor.getString(13);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "getPidForActive: Exception： " + e.toString());
		} finally {
			if(null != cursor)
			{
				Log.d(TAG, "getPidForActive: cursor.close.");
				cursor.close();
			}
		}

		return pidForActive;
	}

	/**
	 * Like the other setters, the value lives only in this instance and is lost when a later
	 * getPidForActive call reads a row.
	 */
	public void setPidForActive(String pid) {
		this.pidForActive = pid;
	}
}
