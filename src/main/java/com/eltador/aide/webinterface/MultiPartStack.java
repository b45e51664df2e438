package com.eltador.aide.webinterface;

import com.android.volley.toolbox.HurlStack;

/**
 * 上传图片用的网络栈：MultiPartRequest 的 getBody() 已是 multipart/form-data 报文，
 * 由 HurlStack 按其 getBodyContentType() 原样发出
 */
public class MultiPartStack extends HurlStack {
}
