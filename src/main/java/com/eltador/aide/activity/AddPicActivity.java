/*
 * Lets the user attach up to three pictures to an order and upload them. onCreate takes the order
 * id and a list of image file paths from the launching intent. That list, imgs, is the shared
 * state every handler reads and edits, and refreshViews redraws the three slots from it after each
 * change. Tapping a slot opens PhotoAlertDialog for a result, and onActivityResult turns the
 * returned content URI into a file path stored at that slot's index. The upload button sends all
 * paths as one multipart POST and, on success, hands the list and the server's reply back to the
 * caller.
 */
package com.eltador.aide.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.eltador.aide.ApplicationController;
import com.eltador.aide.R;
import com.eltador.aide.addpic.PhotoAlertDialog;
import com.eltador.aide.webinterface.MultiPartStack;
import com.eltador.aide.webinterface.MultiPartStringRequest;
import com.eltador.aide.webinterface.WebInterfaceUrl;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddPicActivity extends Activity
{
    /**
     * Picture slots, left to right; slot n shows imgs.get(n-1) or the add-picture placeholder.
     */
    private ImageView iv_img1;
    private ImageView iv_img2;
    private ImageView iv_img3;
    /**
     * Delete badges for the matching slots; each is visible only when its slot holds an image and
     * its isEdit flag is true.
     */
    private ImageView iv_img1_del;
    private ImageView iv_img2_del;
    private ImageView iv_img3_del;

    /**
     * Request codes for the picker, one per slot, so onActivityResult knows which list index to
     * fill.
     */
    private final int REQ_IMG_1 = 10001;
    private final int REQ_IMG_2 = 10002;
    private final int REQ_IMG_3 = 10003;

    /**
     * Sent as billid in the upload; this default is replaced in onCreate by the intent's "id"
     * extra.
     */
    private String id = "-1";//订单ID

    /**
     * Per-slot flag for showing the delete badge; slots filled by the images passed in are set
     * false in onCreate, so those can be replaced here but not removed.
     */
    private boolean[] isEdit =
    { true, true, true };
    /**
     * Local file paths of the chosen images, in slot order; at most three are drawn, and this same
     * list is put into the result intent after a successful upload.
     */
    ArrayList<String> imgs;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addpic);

        // The intent must carry extras with "id" and an "img" list; neither is checked for null
        // before imgs.size() is called.
        id = getIntent().getExtras().getString("id");
        imgs = getIntent().getExtras().getStringArrayList("img");
        int len = imgs.size();

        // Locks every slot that already holds an image, e.g. two incoming paths give isEdit
        // {false, false, true}; an empty list or any size above three leaves all three true.
        switch (len)
        {
            case 1:
                isEdit[0] = false;
                break;
            case 2:
                isEdit[0] = false;
                isEdit[1] = false;
                break;
            case 3:
                isEdit[0] = false;
                isEdit[1] = false;
                isEdit[2] = false;
                break;
        }
        initView();
        refreshViews();
    }

    /**
     * Finds the views and wires every clickable one to the shared click listener; it must run
     * before refreshViews, which reads the fields it sets.
     */
    private void initView()
    {
        TextView tv_title = (TextView) this.findViewById(R.id.tv_title);
        tv_title.setText("");
        ImageView iv_left = (ImageView) this.findViewById(R.id.iv_left);
        iv_left.setImageResource(R.drawable.bg_btn_back);
        iv_left.setOnClickListener(click);

        iv_img1 = (ImageView) this.findViewById(R.id.iv_img1);
        iv_img1.setOnClickListener(click);
        iv_img2 = (ImageView) this.findViewById(R.id.iv_img2);
        iv_img2.setOnClickListener(click);
        iv_img3 = (ImageView) this.findViewById(R.id.iv_img3);
        iv_img3.setOnClickListener(click);

        iv_img1_del = (ImageView) this.findViewById(R.id.iv_img1_del);
        iv_img1_del.setOnClickListener(click);
        iv_img2_del = (ImageView) this.findViewById(R.id.iv_img2_del);
        iv_img2_del.setOnClickListener(click);
        iv_img3_del = (ImageView) this.findViewById(R.id.iv_img3_del);
        iv_img3_del.setOnClickListener(click);

        Button btn_up = (Button) this.findViewById(R.id.btn_up);
        btn_up.setOnClickListener(click);

        refreshViews();
    }

    /**
     * Redraws the slots from imgs: filled slots show their files, the first empty slot shows the
     * add placeholder and later ones are hidden. With one image, slot 1 shows it, slot 2 the
     * placeholder and slot 3 is gone; with three, no placeholder remains. Sizes outside 0 to 3
     * match no case and change nothing.
     */
    private void refreshViews()
    {
        int len = imgs.size();
        switch (len)
        {
            case 0:
                iv_img1.setVisibility(View.VISIBLE);
                iv_img1.setImageResource(R.drawable.img_addpic);
                iv_img1_del.setVisibility(View.GONE);
                iv_img2.setVisibility(View.GONE);
                iv_img2_del.setVisibility(View.GONE);
                iv_img3.setVisibility(View.GONE);
                iv_img3_del.setVisibility(View.GONE);
                break;
            case 1:
                iv_img1.setVisibility(View.VISIBLE);
                iv_img1.setImageURI(Uri.fromFile(new File(imgs.get(0))));
                // The badge follows isEdit, so images passed in by the caller never get one.
                if (isEdit[0])
                {
                    iv_img1_del.setVisibility(View.VISIBLE);
                } else
                {
                    iv_img1_del.setVisibility(View.GONE);
                }

                iv_img2.setVisibility(View.VISIBLE);
                iv_img2.setImageResource(R.drawable.img_addpic);
                iv_img2_del.setVisibility(View.GONE);
                iv_img3.setVisibility(View.GONE);
                iv_img3_del.setVisibility(View.GONE);
                break;
            case 2:
                iv_img1.setVisibility(View.VISIBLE);
                iv_img1.setImageURI(Uri.fromFile(new File(imgs.get(0))));
                if (isEdit[0])
                {
                    iv_img1_del.setVisibility(View.VISIBLE);
                } else
                {
                    iv_img1_del.setVisibility(View.GONE);
                }

                iv_img2.setVisibility(View.VISIBLE);
                iv_img2.setImageURI(Uri.fromFile(new File(imgs.get(1))));

                if (isEdit[1])
                {
                    iv_img2_del.setVisibility(View.VISIBLE);
                } else
                {
                    iv_img2_del.setVisibility(View.GONE);
                }

                iv_img3.setVisibility(View.VISIBLE);
                iv_img3.setImageResource(R.drawable.img_addpic);
                iv_img3_del.setVisibility(View.GONE);

                break;
            case 3:
                iv_img1.setVisibility(View.VISIBLE);
                iv_img1.setImageURI(Uri.fromFile(new File(imgs.get(0))));
                if (isEdit[0])
                {
                    iv_img1_del.setVisibility(View.VISIBLE);
                } else
                {
                    iv_img1_del.setVisibility(View.GONE);
                }

                iv_img2.setVisibility(View.VISIBLE);
                iv_img2.setImageURI(Uri.fromFile(new File(imgs.get(1))));

                if (isEdit[1])
                {
                    iv_img2_del.setVisibility(View.VISIBLE);
                } else
                {
                    iv_img2_del.setVisibility(View.GONE);
                }

                iv_img3.setVisibility(View.VISIBLE);
                iv_img3.setImageURI(Uri.fromFile(new File(imgs.get(2))));
                if (isEdit[2])
                {
                    iv_img3_del.setVisibility(View.VISIBLE);
                } else
                {
                    iv_img3_del.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Handles the picker's reply for all three slots the same way: a null data intent is ignored,
     * otherwise the content URI is resolved through a MediaStore query for its DATA column and
     * that path is put at the slot's index before the slots are redrawn.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQ_IMG_1)
        {
            if (data != null)
            {
                Uri originalUri = data.getData();
                String res = null;
                String[] proj =
                {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(originalUri, proj,
                        null, null, null);
                // An empty cursor leaves res null, and that null is still stored below.
                if (cursor.moveToFirst())
                {
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    res = cursor.getString(column_index);
                }
                cursor.close();
                // Replaces slot 1's path when one exists, otherwise adds it as the first entry.
                if (imgs.size() > 0)
                {
                    imgs.set(0, res);
                } else
                {
                    imgs.add(res);
                }
                refreshViews();
            }
        } else if (requestCode == REQ_IMG_2)
        {
            if (data != null)
            {
                Uri originalUri = data.getData();
                String res = null;
                String[] proj =
                {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(originalUri, proj,
                        null, null, null);
                if (cursor.moveToFirst())
                {
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    res = cursor.getString(column_index);
                }
                cursor.close();
                // Appends when the list is shorter than two; because refreshViews only offers slot
                // 2 once slot 1 is filled, the append lands at index 1. Example: imgs of size 1,
                // tap slot 2, and the picked path becomes imgs.get(1).
                if (imgs.size() > 1)
                {
                    imgs.set(1, res);
                } else
                {
                    imgs.add(res);
                }
                refreshViews();
            }
        } else if (requestCode == REQ_IMG_3)
        {
            if (data != null)
            {
                Uri originalUri = data.getData();
                String res = null;
                String[] proj =
                {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(originalUri, proj,
                        null, null, null);
                if (cursor.moveToFirst())
                {
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    res = cursor.getString(column_index);
                }
                cursor.close();
                // Same rule for index 2: replace an existing third path, otherwise append.
                if (imgs.size() > 2)
                {
                    imgs.set(2, res);
                } else
                {
                    imgs.add(res);
                }
                refreshViews();
            }
        }
    }

    /**
     * Uploads every path in imgs plus the clerk and order ids as one multipart POST to URL_UPIMG,
     * showing a progress dialog meanwhile. Both listeners dismiss that dialog and stop the queue;
     * failures stay on this screen in errorDialog, while success ends the activity.
     */
    private void upImgs()
    {
        final SweetAlertDialog loadingDialog = new SweetAlertDialog(AddPicActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        loadingDialog.setContentText("");
        loadingDialog.setTitleText("正在加载数据，请稍后......");
        loadingDialog.show();
        final SweetAlertDialog errorDialog = new SweetAlertDialog(AddPicActivity.this, SweetAlertDialog.NORMAL_TYPE);

        // A new queue is built for each upload, and each listener stops it once its single request
        // has answered.
        final RequestQueue mQueue = Volley.newRequestQueue(AddPicActivity.this, new MultiPartStack());

        Response.Listener<String> mResonseListenerString = new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                mQueue.stop();
                if (loadingDialog.isShowing())
                {
                    loadingDialog.dismiss();
                }

                try
                {
                    JSONObject json = new JSONObject(response);
                    // A flag of 0 means success: the result intent carries the current imgs list,
                    // the server's pics value and its uploadtime. Any other flag shows the
                    // server's err text.
                    if (json.getInt("flag") == 0)
                    {
                        Intent intent = new Intent();
                        intent.putStringArrayListExtra("imgs", imgs);
                        intent.putExtra("pics", json.getString("pics"));
                        intent.putExtra("time", json.getString("uploadtime"));
                        setResult(RESULT_OK, intent);
                        finish();
                    } else
                    {
                        errorDialog.setTitleText("图片上传失败");
                        errorDialog.setContentText(json.getString("err"));
                        errorDialog.show();
                    }


                } catch (JSONException e)
                {
                    // Reached when the reply is not JSON or lacks flag, pics, uploadtime or err; a
                    // generic failure dialog is shown instead.
                    e.printStackTrace();
                    errorDialog.setTitleText("图片上传失败");
                    errorDialog.setContentText("");
                    errorDialog.show();
                }
            }
        };

        Response.ErrorListener mErrorListener = new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // Network or server failure: the same cleanup as on a reply, then a fixed
                // ask-to-retry message.
                mQueue.stop();
                if (loadingDialog.isShowing())
                {
                    loadingDialog.dismiss();
                }
                errorDialog.setTitleText("图片上传失败");
                errorDialog.setContentText("图片上传失败，请重新上传！");
                errorDialog.show();
            }
        };


        // Files are keyed by list position, so two images are sent as img0 and img1.
        final Map<String, File> files = new HashMap<String, File>();
        if (imgs != null)
        {
            for (int i = 0; i < imgs.size(); i++)
            {
                files.put("img" + i, new File(imgs.get(i)));
            }
        }

        final Map<String, String> params = new HashMap<String, String>();
        // userId becomes a string by concatenation; pics is always sent empty.
        params.put("clerkid", ApplicationController.userId + "");
        params.put("billid", id);
        params.put("pics", "");

        // The request reads both maps through these overrides, which return the final maps
        // captured above.
        MultiPartStringRequest multiPartRequest = new MultiPartStringRequest(Request.Method.POST, WebInterfaceUrl.URL_UPIMG, mResonseListenerString, mErrorListener)
        {
            @Override
            public Map<String, File> getFileUploads()
            {
                return files;
            }

            @Override
            public Map<String, String> getStringUploads()
            {
                return params;
            }
        };
        mQueue.add(multiPartRequest);
    }

    /**
     * One listener serves every view and branches on the clicked view's id.
     */
    private View.OnClickListener click = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.iv_left:
                    finish();
                    break;
                case R.id.iv_img1:
                {
                    Intent intent = new Intent(AddPicActivity.this, PhotoAlertDialog.class);
                    // The same pixel size is passed as width and height, so equal dimensions are
                    // requested; isCorp is passed as true.
                    int pic_size = AddPicActivity.this.getResources().getDimensionPixelOffset(R.dimen.size_pic);
                    intent.putExtra("width", pic_size);
                    intent.putExtra("height", pic_size);
                    intent.putExtra("isCorp", true);
                    AddPicActivity.this.startActivityForResult(intent, REQ_IMG_1);
                }
                break;
                case R.id.iv_img1_del:
                    // Removing an entry shifts later paths down one slot, e.g. deleting slot 1 of
                    // [a, b] leaves [b], now shown in slot 1.
                    imgs.remove(0);
                    refreshViews();
                    break;
                case R.id.iv_img2:
                {
                    Intent intent = new Intent(AddPicActivity.this, PhotoAlertDialog.class);
                    int pic_size = AddPicActivity.this.getResources().getDimensionPixelOffset(R.dimen.size_pic);
                    intent.putExtra("width", pic_size);
                    intent.putExtra("height", pic_size);
                    intent.putExtra("isCorp", true);
                    AddPicActivity.this.startActivityForResult(intent, REQ_IMG_2);
                }
                break;
                case R.id.iv_img2_del:
                    imgs.remove(1);
                    refreshViews();
                    break;
                case R.id.iv_img3:
                {
                    Intent intent = new Intent(AddPicActivity.this, PhotoAlertDialog.class);
                    int pic_size = AddPicActivity.this.getResources().getDimensionPixelOffset(R.dimen.size_pic);
                    intent.putExtra("width", pic_size);
                    intent.putExtra("height", pic_size);
                    intent.putExtra("isCorp", true);
                    AddPicActivity.this.startActivityForResult(intent, REQ_IMG_3);
                }
                break;
                case R.id.iv_img3_del:
                    // Deleting slot 3 drops the last path, and the slot shows the placeholder
                    // again.
                    imgs.remove(2);
                    refreshViews();
                    break;
                // Uploads whatever imgs holds at this moment, which may be no paths at all.
                case R.id.btn_up:
                    upImgs();
                    break;
            }
        }
    };
}
