/*
 * Wraps Volley requests, image loading and thumbnail strips for activities. submitReq checks
 * connectivity, optionally shows a progress dialog, queues a JSON object or JSON array request on
 * the app-wide queue, and reports back to the caller's Handler: what 0 means success and -1 means
 * failure. Errors are also shown to the user in a dialog. showImgs splits a '^'-separated string
 * of image addresses, builds one clickable thumbnail per entry through loadImg, and opens a
 * full-size viewer on tap.
 */
package com.eltador.aide.webinterface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.eltador.aide.ApplicationController;
import com.eltador.aide.R;
import com.eltador.aide.activity.view.LinearLayoutForAdapter;
import com.eltador.aide.bigimg.ShowBigImg;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebUtil {
	/**
	 * Pass one of these as reqType to submitReq to choose the response parser; any other value
	 * leads to the default branch.
	 */
	public static final int REQ_TYPE_JSON = 1;// 报文类型json
	public static final int REQ_TYPE_JSONARRAY = 2;// 报文类型JSONARRAY

	/**
	 * If context is null, nothing is done and the handler is never messaged; otherwise the handler
	 * gets exactly one message for either reqType, and none for any other reqType.
	 */
	public static void submitReq(final Activity context, int reqType,
			String url, final Handler handler, boolean isShowLoad) {
		if (context != null) {
			if (!checkNetworkState(context)) {
				SweetAlertDialog errorDialog = new SweetAlertDialog(context,
						SweetAlertDialog.NORMAL_TYPE);
				errorDialog.setTitleText("网络连接提示");
				errorDialog.setContentText("网络连接失败，请检查网络设置！");
				errorDialog.show();
				// When offline, the -1 message is sent at once, before this method returns, so
				// callers must tolerate the callback arriving synchronously.
				Message msg = new Message();
				msg.what = -1;
				handler.sendMessage(msg);
			} else {
				final SweetAlertDialog loadingDialog = new SweetAlertDialog(
						context, SweetAlertDialog.PROGRESS_TYPE);
				loadingDialog.setContentText("");
				loadingDialog
						.setTitleText("正在加载数据，请稍后......");
				if (isShowLoad) {
					loadingDialog.show();
				}
				// Built in advance so both listeners can reuse it; it is only shown on failure.
				final SweetAlertDialog errorDialog = new SweetAlertDialog(
						context, SweetAlertDialog.NORMAL_TYPE);
				switch (reqType) {
				case REQ_TYPE_JSON:
					// Passing null as the request body makes Volley send a GET request.
					JsonObjectRequest jsonObjReq = new JsonObjectRequest(url,
							null, new Response.Listener<JSONObject>() {

								@Override
								public void onResponse(JSONObject response) {
									if (loadingDialog.isShowing()) {
										loadingDialog.dismiss();
									}
									Message msg = new Message();
									try {
										// The server reports success through flag == 0. msg.obj
										// then holds the "data" field as a string, or stays null
										// if there is no "data". Any other flag shows the "err"
										// text in the dialog.
										int flag = response.getInt("flag");
										if (flag == 0) {
											if (response.has("data")) {
												msg.obj = response
														.getString("data");
											}
											msg.what = 0;
										} else {
											msg.what = -1;
											errorDialog.setTitleText("错误提示");
											errorDialog.setContentText(response
													.getString("err"));
											errorDialog.show();
										}
									} catch (JSONException e) {
										e.printStackTrace();
										msg.what = -1;
									}
									handler.sendMessage(msg);
								}

							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									if (loadingDialog.isShowing()) {
										loadingDialog.dismiss();
									}
									errorDialog.setTitleText("接口错误提示");
									errorDialog.setContentText(error
											.getMessage());
									errorDialog.show();
									Message msg = new Message();
									msg.what = -1;
									handler.sendMessage(msg);
								}
							});
					// Adding request to request queue
					jsonObjReq.setShouldCache(false);
					ApplicationController.getInstance().getRequestQueue()
							.add(jsonObjReq);
					break;
				case REQ_TYPE_JSONARRAY:
					JsonArrayRequest arrayReq = new JsonArrayRequest(url,
							new Response.Listener<JSONArray>() {

								@Override
								public void onResponse(JSONArray response) {
									if (loadingDialog.isShowing()) {
										loadingDialog.dismiss();
									}
									Message msg = new Message();
									// Unlike the JSON object branch, obj here is the JSONArray
									// itself, not a string, and there is no flag check.
									msg.what = 0;
									msg.obj = response;
									handler.sendMessage(msg);
								}

							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									if (loadingDialog.isShowing()) {
										loadingDialog.dismiss();
									}
									errorDialog.setTitleText("网络连接提示");
									errorDialog
											.setContentText("网络连接失败，请检查网络设置！");
									errorDialog.show();
									Message msg = new Message();
									msg.what = -1;
									handler.sendMessage(msg);
								}
							});
					arrayReq.setShouldCache(false);
					ApplicationController.getInstance().getRequestQueue()
							.add(arrayReq);
					break;
				// No request is queued and no message is sent to the handler.
				default:
					break;
				}
			}
		}
	}

	/**
	 * 检测网络连接状态
	 */
	public static boolean checkNetworkState(Activity context) {
		if (context == null) {
			return false;
		} else {

			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			// No active network yields null, which is treated as offline.
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			} else {
				return false;
			}
		}
	}

	/**
	 * 加载图片
	 */
	public static void loadImg(Activity context, String url, ImageView iv_img) {
		// When context is null or the device is offline, the view is left unchanged; the
		// placeholder images are not applied either.
		if (context != null && checkNetworkState(context)) {

			// The gray icon covers both the loading and failure states. RGB_565 and the memory and
			// disk caches reduce memory use and repeat downloads.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.ic_gray_lancher) // 加载图片时的图片
					.showImageOnFail(R.drawable.ic_gray_lancher) // 加载图片出现问题时的图片
					.imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true)
					.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
					.build();
			ImageLoader.getInstance().displayImage(url, iv_img, options,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String arg0, View arg1) {

						}

						@Override
						public void onLoadingFailed(String arg0, View arg1,
								FailReason arg2) {

						}

						@Override
						public void onLoadingComplete(String arg0, View arg1,
								Bitmap arg2) {

						}

						@Override
						public void onLoadingCancelled(String arg0, View arg1) {

						}
					});
		}
	}
	
	/**
	 * 显示图片
	 */
	public static void showImgs(final Activity context, String imgs,
			HorizontalScrollView hs_imgs) {
		// An empty string gives an empty list, so the strip is hidden. A null string throws inside
		// splitStr.
		final ArrayList<String> pics = splitStr(imgs);
		if (pics.size() < 1) {
			hs_imgs.setVisibility(View.GONE);
		} else {
			hs_imgs.setVisibility(View.VISIBLE);
			LinearLayoutForAdapter ll_imgs = (LinearLayoutForAdapter) hs_imgs.getChildAt(0);
			// Thumbnails are only built when the row is empty, so a later call on the same view
			// keeps the first set and ignores a new list.
			if (ll_imgs.getChildCount() <= 0) {
				int len = pics.size();
				for (int i = 0; i < len; i++) {
					RelativeLayout rl_pic = (RelativeLayout) LayoutInflater.from(context)
							.inflate(R.layout.item_pic, null);
					ImageView iv_pic = (ImageView) rl_pic.getChildAt(0);
					// The tag stores the list index so the shared click code can find which
					// address to pass to ShowBigImg.
					iv_pic.setTag(i);
					iv_pic.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent= new Intent(context,ShowBigImg.class);
							intent.putExtra("img", pics.get((Integer) v.getTag()));
							context.startActivity(intent);
						}
					});
					loadImg(context, pics.get(i), iv_pic);
					ll_imgs.addView(rl_pic);
				}
			}
		}
	}
	
	/**
	 * Splits on a literal '^' character through indexOf rather than a regex. For example, "a^b"
	 * gives [a, b]; "a^" gives [a], because the empty remainder ends the loop; and "^b" gives ["",
	 * b], keeping the empty leading entry.
	 */
	private static ArrayList<String> splitStr(String str) {
		int len = str.length();
		String separator = "^";
		ArrayList<String> pics = new ArrayList<String>();
		while (len != 0) {
			len = str.length();
			int index = str.indexOf(separator);
			if (-1 == index) {
				pics.add(str);
				str = "";
			} else {
				pics.add(str.substring(0, index));
				str = str.substring(index + 1, len);
			}
			len = str.length();
		}
		return pics;
	}
}
