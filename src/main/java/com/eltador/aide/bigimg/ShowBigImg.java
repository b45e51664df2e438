/*
 * Shows the image named by the launching Intent's "img" string extra, loaded through
 * WebUtil.loadImg, and closes when the image is tapped.
 */
package com.eltador.aide.bigimg;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.eltador.aide.R;
import com.eltador.aide.webinterface.WebUtil;

/**
 * 查看大图：显示 extra "img" 所指的图片，点击关闭
 */
public class ShowBigImg extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showbigimg);
		ImageView iv_img = (ImageView) findViewById(R.id.iv_dragimg);
		// With no extra, null is passed as the image.
		WebUtil.loadImg(this, getIntent().getStringExtra("img"), iv_img);
		iv_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
