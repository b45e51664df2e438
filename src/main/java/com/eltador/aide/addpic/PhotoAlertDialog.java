/*
 * Offers a choice between taking a photo with the camera and picking one from the gallery, and
 * returns the chosen image as the result Intent's data Uri. A camera photo is written to a
 * timestamped file in the app's external files directory. On success that path is inserted into
 * the media store, so the caller gets a content Uri in both cases. An OK pick that comes back
 * without data still reports RESULT_OK, but with no Uri.
 */
package com.eltador.aide.addpic;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.eltador.aide.R;

import java.io.File;

/**
 * 选择图片的对话框：拍照或从相册选取，以 data 的 Uri（媒体库中的图片）返回
 */
public class PhotoAlertDialog extends Activity implements View.OnClickListener {
	private static final int REQ_TAKE = 1, REQ_PICK = 2;
	/**
	 * Kept from onClick to onActivityResult because the camera writes to this path and the result
	 * step needs it to register the photo.
	 */
	private File photoFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_alert_dialog);
		findViewById(R.id.btn_take_photo).setOnClickListener(this);
		findViewById(R.id.btn_pick_photo).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_take_photo:
			photoFile = new File(getExternalFilesDir(null), System.currentTimeMillis() + ".jpg");
			Intent take = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			take.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
			startActivityForResult(take, REQ_TAKE);
			break;
		case R.id.btn_pick_photo:
			startActivityForResult(new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQ_PICK);
			break;
		default:
			// Reached by the cancel button and by any other view that has this listener.
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			Intent result = new Intent();
			if (requestCode == REQ_TAKE) {
				// 拍好的照片登记到媒体库，调用方按 DATA 列读出路径
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA, photoFile.getAbsolutePath());
				result.setData(getContentResolver().insert(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
			} else if (data != null) {
				result.setData(data.getData());
			}
			setResult(RESULT_OK, result);
		}
		// Runs whether or not the result was OK, so each camera or gallery round ends this screen.
		finish();
	}
}
