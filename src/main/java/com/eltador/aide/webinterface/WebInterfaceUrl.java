/*
 * Holds the server endpoint addresses used by the app's web calls. Each address is built by
 * appending a page path to the single URL_BASE, so moving the server means changing only that one
 * value. Paths fall into groups by sub-folder: member/ for bind and review requests, hr/ for staff
 * and departments, house/ for properties and owners, and wuye/ for repair, complaint and
 * engineering work orders. A few pages sit directly under the base.
 */
package com.eltador.aide.webinterface;

/**
 * Every field is a static final String built only from constants, so the compiler folds it into a
 * compile-time constant and copies the text into each class that reads it; after editing a value
 * here, recompile every caller, or old classes keep the old address.
 */
public class WebInterfaceUrl {
	/**
	 * 服务器地址
	 */
	public static final String URL_BASE = "http://service.example/guanjia/portal/";
	/**
	 * 升级
	 */
	public static final String URL_UPDATE = URL_BASE+"version.jsp";
	/**
	 * 用户登录接口
	 * */
	public final static String URL_LOGIN = URL_BASE + "login.jsp";
	/**
	 * 上传图片
	 */
	public final static String URL_UPIMG = URL_BASE + "wuye/uploadPic.jsp";
	/**
	 * 未处理信息数量
	 */
	public static final String URL_UNTREATED = URL_BASE + "alertinfo.jsp";
	/**
	 * 消息中心
	 */
	public static final String URL_MSG = URL_BASE+"msglist.jsp";
	
	/**
	 * 小区列表
	 */
	public static final String URL_VILLAGE_LIST = URL_BASE+"cplist.jsp";
	/**
	 * Lives beside URL_VILLAGE_LIST but points to a different page under the base, so the two are
	 * separate endpoints and not aliases.
	 */
	public static final String URL_VLIST = URL_BASE+"cplistbycomp.jsp";
	
	/**
	 * 申请审核列表
	 */
	public static final String URL_CHECK_LIST = URL_BASE+"member/memcheckreq.jsp";
	/**
	 * 申请审核详情查询
	 */
	public static final String URL_CHECK_INFO = URL_BASE+"member/reqinfo.jsp";
	/**
	 * 申请审核成功
	 */
	public static final String URL_CHECK_SUSS = URL_BASE+"member/bind.jsp";
	/**
	 * 申请删除
	 */
	public static final String URL_CHECK_DEL = URL_BASE+"member/bindreqdel.jsp";
	/**
	 * 解除绑定
	 */
	public static final String URL_CANCEL_BIND = URL_BASE+"member/cancelbind.jsp";
	/**
	 * 人员基本信息查询
	 */
	public static final String URL_EMP_INFO = URL_BASE+"hr/clerkinfo.jsp";
	/**
	 * These four share the hr/ folder with URL_EMP_INFO; only the page name after the folder
	 * differs between them.
	 */
	public static final String URL_EMP_EINFO = URL_BASE+"hr/clerkedit.jsp";
	public static final String URL_EMP_DLIST = URL_BASE+"hr/deptlist.jsp";
	public static final String URL_EMP_LIST = URL_BASE+"hr/clerklist.jsp";
	public static final String URL_EMP_ELIST = URL_BASE+"hr/clerklistbydept.jsp";
	/**
	 * 房产基本信息查询
	 */
	public static final String URL_HOUSE_INFO = URL_BASE+"houseinfo.jsp";
	/**
	 * 房产添加
	 */
	public static final String URL_HOUSE_AINFO = URL_BASE+"house/houseadd.jsp";
	/**
	 * 房产编辑
	 */
	public static final String URL_HOUSE_EINFO = URL_BASE+"house/houseedit.jsp";
	/**
	 * 房产业主列表
	 */
	public static final String URL_HOUSE_DOWNLIST = URL_BASE+"house/housedata.jsp";
	/**
	 * 房产列表
	 */
	public static final String URL_HOUSE_LIST = URL_BASE+"houselist.jsp";
	/**
	 * 楼号列表
	 */
	public static final String URL_BLIST = URL_BASE+"buildlistbycp.jsp";
	/**
	 * 楼号+房号
	 */
	public static final String URL_HLIST = URL_BASE+"housenamelist.jsp";
	/**
	 * 业主添加
	 */
	public static final String URL_OWNER_AINFO = URL_BASE+"house/owneradd.jsp";
	/**
	 * 业主编辑
	 */
	public static final String URL_OWNER_EINFO = URL_BASE+"house/owneredit.jsp";
	/**
	 * 业主删除
	 */
	public static final String URL_OWNER_DINFO = URL_BASE+"house/ownerdel.jsp";
	/**
	 * 业主列表
	 */
	public static final String URL_CHECK_OWNER = URL_BASE+"house/ownerlist.jsp";
	/**
	 * Points to a different page from URL_LOGIN_COUNT just below, so the two token endpoints are
	 * separate and not interchangeable.
	 */
	public static final String URL_CLOGIN_COUNT = URL_BASE+"mobiletoken.jsp";
	/**
	 * 设备登录
	 */
	public static final String URL_LOGIN_COUNT = URL_BASE+"devicetoken.jsp";
	/**
	 * 报修报案列表
	 */
	public static final String URL_FIX_LSIT = URL_BASE+"wuye/mendbill.jsp";
	/**
	 * 报修报案基本信息
	 */
	public static final String URL_FIX_BASE = URL_BASE+"wuye/bxdata.jsp";
	/**
	 * 报修单
	 */
	public static final String URL_FIX_BILL_A = URL_BASE+"wuye/mendaccept.jsp";
	/**
	 * Belongs to the wuye/ repair-bill pages, next to URL_FIX_BILL_A; like the rest of this group,
	 * it is a path appended to URL_BASE.
	 */
	public static final String URL_FIX_BILL_NF = URL_BASE+"wuye/mendbillsta.jsp";
	/**
	 * 报修
	 */
	public static final String URL_FIX_ABILL = URL_BASE+"wuye/mendbilladd.jsp";
	/**
	 * 回复
	 */
	public static final String URL_FIX_BACK = URL_BASE+"wuye/mendreply.jsp";
	/**
	 * 外修
	 */
	public static final String URL_FIX_BILL_F = URL_BASE+"wuye/mendwxadd.jsp";
	/**
	 * 创建流程
	 */
	public static final String URL_FIX_BILL_S = URL_BASE+"wuye/mendprocadd.jsp";
	/**
	 * 回访
	 */
	public static final String URL_FIX_BILL_V = URL_BASE+"wuye/mendvisitadd.jsp";
	/**
	 * 报修受理
	 */
	public static final String URL_FIX_ALSIT = URL_BASE+"wuye/mendrequest.jsp";
	/**
	 * 报修受理详情
	 */
	public static final String URL_FIX_ACCEPT = URL_BASE+"wuye/mendrequestdetail.jsp";
	/**
	 * 报修报案单详情
	 */
	public static final String URL_FIX_BILL = URL_BASE+"wuye/mendbilldetail.jsp";
	
	/**
	 * 投诉建议列表
	 */
	public static final String URL_COM_LSIT = URL_BASE+"wuye/tousubill.jsp";
	/**
	 * 投诉建议基本信息
	 */
	public static final String URL_COM_BASE = URL_BASE+"wuye/tsdata.jsp";
	/**
	 * 投诉建议审批
	 */
	public static final String URL_COM_BILL_P = URL_BASE+"wuye/tousuapprove.jsp";
	/**
	 * 创建流程
	 */
	public static final String URL_COM_BILL_S = URL_BASE+"wuye/tousuprocadd.jsp";

	/**
	 * 回访
	 */
	public static final String URL_COM_BILL_V = URL_BASE+"wuye/tousuvisitadd.jsp";
	/**
	 * 回复
	 */
	public static final String URL_COM_BACK = URL_BASE+"wuye/tousureply.jsp";
	/**
	 * 投诉完成
	 */
	public static final String URL_COM_BILL_F = URL_BASE+"wuye/tousufinish.jsp";
	
	/**
	 * 投诉受理
	 */
	public static final String URL_COM_ALSIT = URL_BASE+"wuye/tousurequest.jsp";
	/**
	 * 投诉受理详情
	 */
	public static final String URL_COM_ACCEPT = URL_BASE+"wuye/tousurequestdetail.jsp";
	/**
	 * 投诉单详情
	 */
	public static final String URL_COM_BILL = URL_BASE+"wuye/tousubilldetail.jsp";
	/**
	 * 投诉单
	 */
	public static final String URL_COM_ABILL = URL_BASE+"wuye/tousubilladd.jsp";
	
	
	/**
	 * 工程部维修任务
	 */
	public static final String URL_ENG_WORKLIST = URL_BASE+"wuye/mendbill_wx.jsp";
	/**
	 * 工程部工单
	 */
	public static final String URL_ENG_LEAFLIST = URL_BASE+"wuye/mendbill_gc.jsp";
	
}
