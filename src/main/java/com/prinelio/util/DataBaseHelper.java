/*
 * The first getWritableDatabase builds the three tables and fills countries. openDataBase keeps
 * that connection in myDataBase, which every query and write method uses. Callers therefore open,
 * work and close, as Favorites does in a try/finally.
 */
package com.prinelio.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.prinelio.activity.CallItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The app's local database: recent calls (type 0 VoIP, 1 dialer), favorites, and the countries
 * of the rates screen, loaded from assets/countries.txt ("name;zone" lines) when it is created.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "mezuncall.db";
	private final Context myContext;
	private SQLiteDatabase myDataBase;

	public DataBaseHelper(Context context) {
		// Schema version 1. onCreate runs only when the database file does not exist yet, so a
		// changed countries.txt reaches only databases created after the change.
		super(context, DB_NAME, null, 1);
		myContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE calls (id INTEGER PRIMARY KEY AUTOINCREMENT, phone TEXT, type INTEGER, date INTEGER)");
		db.execSQL("CREATE TABLE favorites (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, phone TEXT)");
		db.execSQL("CREATE TABLE countries (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, zone TEXT)");
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(myContext.getAssets().open("countries.txt"), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// A limit of -1 keeps a trailing empty field, so "Name;" stores an empty zone.
				// Each line must contain a semicolon, or fields[1] does not exist.
				String[] fields = line.split(";", -1);
				db.execSQL("INSERT INTO countries (name, zone) VALUES (?, ?)", new Object[] { fields[0], fields[1] });
			}
			reader.close();
		} catch (IOException e) {
			// Rethrown as the unchecked SQLException so that the failure comes out of
			// getWritableDatabase.
			throw new SQLException("Unable to load countries", e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Only forces the database to be created; the body itself throws no IOException.
	 */
	public void createDataBase() throws IOException {
		getWritableDatabase();
	}

	/**
	 * Must run before any method that reads or writes, since those methods use myDataBase.
	 */
	public void openDataBase() throws SQLException {
		myDataBase = getWritableDatabase();
	}

	@Override
	public synchronized void close() {
		if (myDataBase != null)
			myDataBase.close();
		super.close();
	}

	public List<Country> getAllCountries() {
		List<Country> countries = new ArrayList<Country>();
		// Ordering by id keeps the order of the lines in countries.txt, because the rows were
		// inserted in that order.
		Cursor c = myDataBase.rawQuery("SELECT name, zone FROM countries ORDER BY id", null);
		while (c.moveToNext())
			countries.add(new Country(c.getString(0), c.getString(1)));
		c.close();
		return countries;
	}

	public void insertCall(String phone, int type) {
		ContentValues values = new ContentValues();
		values.put("phone", phone);
		values.put("type", type);
		// Milliseconds since the epoch; getCalls sorts on this value and formats it.
		values.put("date", System.currentTimeMillis());
		myDataBase.insert("calls", null, values);
	}

	/** type -1 gives all calls, 0 the VoIP ones, 1 the dialer ones; newest first. */
	public List<CallItem> getCalls(int type) {
		List<CallItem> calls = new ArrayList<CallItem>();
		// Both placeholders get the same text. For -1 the first test is '-1' = '-1', which is
		// true, so every row passes. For 1 it is '1' = '-1', which is false, so only rows with
		// type 1 remain. Calls with the same date show the later insert first.
		Cursor c = myDataBase.rawQuery("SELECT id, phone, type, date FROM calls WHERE ? = '-1' OR type = ? ORDER BY date DESC, id DESC",
				new String[] { String.valueOf(type), String.valueOf(type) });
		while (c.moveToNext()) {
			CallItem item = new CallItem();
			item.id = c.getInt(0);
			item.phone = c.getString(1);
			item.type = c.getInt(2);
			item.date = Hizmetci.tarihtenNesnesindenBicemliTarihCumlesine(new Date(c.getLong(3)), "dd.MM.yyyy HH:mm");
			calls.add(item);
		}
		c.close();
		return calls;
	}

	public void removeCall(int id) {
		myDataBase.delete("calls", "id = ?", new String[] { String.valueOf(id) });
	}

	public void removeAllCalls() {
		myDataBase.delete("calls", null, null);
	}

	public List<CallItem> getFavorites() {
		List<CallItem> favorites = new ArrayList<CallItem>();
		Cursor c = myDataBase.rawQuery("SELECT id, name, phone FROM favorites ORDER BY name", null);
		while (c.moveToNext()) {
			CallItem item = new CallItem();
			item.id = c.getInt(0);
			item.name = c.getString(1);
			item.phone = c.getString(2);
			favorites.add(item);
		}
		c.close();
		return favorites;
	}

	public void addFavorite(String name, String phone) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("phone", phone);
		myDataBase.insert("favorites", null, values);
	}

	/**
	 * Matches on the old phone, so every favorite with that number is rewritten; the phone number
	 * acts as the key.
	 */
	public void updateFav(String oldPhone, String name, String phone) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("phone", phone);
		myDataBase.update("favorites", values, "phone = ?", new String[] { oldPhone });
	}

	/**
	 * Deletes every favorite that has this phone number.
	 */
	public void removeFav(String phone) {
		myDataBase.delete("favorites", "phone = ?", new String[] { phone });
	}
}
