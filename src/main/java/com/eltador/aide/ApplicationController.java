/*
 * Application subclass that, on start, stores itself in a static field for getInstance and sets up
 * the image loader with default settings. Other code shares one Volley request queue, built on
 * first use. userId holds the logged-in clerk's id and is -1 until login sets it.
 */
package com.eltador.aide;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ApplicationController extends Application {
	private static ApplicationController sInstance;
	private RequestQueue mRequestQueue;
	// 当前登录员工的id
	public static int userId = -1;

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
		ImageLoader.getInstance().init(
				ImageLoaderConfiguration.createDefault(this));
	}

	public static synchronized ApplicationController getInstance() {
		return sInstance;
	}

	public RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		return mRequestQueue;
	}
}
