/*
 * Loads provinces, and each province's city names, from the area.json asset for the picker screens
 * that extend this class. mProvinceDatas is filled in file order, and mCitisDatasMap is keyed by
 * province name.
 */
package com.eltador.aide.choosearea;

import android.app.Activity;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the picker screens: reads the provinces and their cities from assets/area.json.
 */
public class BaseActivity extends Activity {
	/** 所有省 */
	protected String[] mProvinceDatas;
	/** 省 -> 市 */
	protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();

	protected void initProvinceDatas() {
		try {
			InputStream input = getAssets().open("area.json");
			// The \\A delimiter makes Scanner return the whole stream as one token, so the file is
			// parsed as a single JSON array.
			JSONArray array = new JSONArray(new Scanner(input, "UTF-8").useDelimiter("\\A").next());
			input.close();
			mProvinceDatas = new String[array.length()];
			for (int i = 0; i < array.length(); i++) {
				JSONObject json = array.getJSONObject(i);
				mProvinceDatas[i] = json.getString("name");
				JSONArray cities = json.getJSONArray("city");
				String[] cityNames = new String[cities.length()];
				for (int j = 0; j < cities.length(); j++) {
					cityNames[j] = cities.getString(j);
				}
				mCitisDatasMap.put(mProvinceDatas[i], cityNames);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// After any failure the province array is empty. Cities already put in the map stay
			// there.
			mProvinceDatas = new String[0];
		}
	}
}
