/*
 * Holds app-wide constants: endpoint URLs, most of them built by appending a path to ip, plus
 * update-mode codes, request codes and the APK storage directory.
 */
package com.welsarex.danzhao;

import android.os.Environment;

/**
 * @类名 存放常量的静态类文件
 * 
 *
 */
public class Const {
	/**
	 * 服务器ip
	 */
	public static final String ip = "http://203.0.113.10/";
	public static final String server = "";
	/**
	 * Not final, so any class can flip this shared flag; it starts as false again in each new
	 * process.
	 */
	public static boolean REFRESE_FORUM = false;
	/**
	 * Each of these joins two compile-time constant strings, so the Java compiler inlines the
	 * result into the classes that use it, and a change to ip needs those classes recompiled too.
	 */
	public static final String USER_REGISTER = ip + "/mobile/user/save";// 用户注册
    public static final String USER_LOGIN = ip + "/a/login";
    public static final String USER_LOGOUT=ip+"/a/logout";//登出
	public static final String RESET_USER_PASSWORD = ip+"/mobile/user/modifyPwd";//密码重置 
	/**
	 * This one, GET_MAIN_HEADER_INFO2 and TAOBAO_DETAIL use their own hosts, not ip.
	 */
	public static final String GET_USER_NAME = "http://portal.example/inter/user/re_pswd_user.php";//获取用户昵称
	public static final String GET_JIGOU_INFO = ip+"/mobile/peixunjigou";//培训机构推荐栏目列表节目
	public static final String GET_JIGOU_DETAIL_INFO = ip+"/mobile/peixunjigou/content";//获取培训机构推荐栏目列表详细
	public static final String GET_JIGOU_BM = ip+"/mobile/peixunjigou/baoming";//培训机构
    public static final String GET_UNIVERSITY_INFO = ip +"/mobile/university"; //大学排名栏目列表节目
	public static final String GET_UNIVERSITY_DETAIL_INFO = ip+"/mobile/university/content";//获取大学排名栏目列表详细
	public static final String GET_MAIN_HEADER_INFO = ip+"/mobile/topbanner/list"; //获取主页头数据
	public static final String GET_MAIN_HEADER_INFO2 = "http://portal.example/inter/topbanner.php"; //获取主页头数据
	public static final String SEND_FEEDBACK  = ip+"/mobile/feedback/save";
	public static final String GET_APK_NEW_VERSION  = ip+"/mobile/sysUpdate";
	public static final String GET_NEWS_TYPE = ip+"/mobile/news/dict"; //获取数据字典
	public static final String GET_NEWS_INFO = ip+"/mobile/news"; //获取新闻资讯栏目列表节目
	public static final String GET_NEWS_DETAIL_INFO =ip+"/mobile/news/content";//获取新闻资讯栏目细节
	public static final String PAPER_TYPE=ip+"/mobile/paper/list";//报纸版面
	public static final String PAPER_DETAIL=ip+"/mobile/paper/detail";//报纸版面详情
	public static final String GET_LUNTAN_TYPE = ip+"/mobile/formModule/module"; //获取论坛版块
	public static final String GET_LUNTAN_INFO = ip+"/mobile/formModule/type";//获取论坛版块分类
	public static final String CITY_ListUrl=ip+"/mobile/area";//城市列表
	public static final String forumListUrl=ip+"/mobile/formModule/list";//论坛列表
	public static final String forumFeedListUrl=ip+"/mobile/formModule/feedList";//论坛点赞列表
	public static final String forumDetailUrl = ip+"/mobile/formModule/content";//论坛详情页
	public static final String forumAddUri = ip+"/mobile/formModule/saveList";
	public static final String forumDetailAddUri = ip+"/mobile/formModule/saveDetail";
	public static final String forumDetailFeedUri = ip+"/mobile/formModule/feed";
	public static final String TAOBAO_DETAIL = "http://shop.example";
	/**
	 * These four codes have distinct values, so a switch on any of them picks exactly one case.
	 */
	public static final int UPDATE_APK_BY_SELECTED = 0; 
	public static final int UPDATE_APK_BY_FORCED = 1; 
	public static final int UPDATE_APK_BY_AUTO = 10; 
	public static final int UPDATE_APK_BY_OPERATION = 20; 

	/**
	 * Three distinct codes, not in numeric order: REGISTER is 30, RESET_PASSWORD 40 and
	 * GET_PASSWORD 50.
	 */
	public static final int REGISTER = 30;
	public static final int GET_PASSWORD = 50;
	public static final int RESET_PASSWORD = 40;
	/**
	 * Read once, when Const is first loaded. It has no trailing separator, so a file name must be
	 * appended with a leading slash.
	 */
	public static final String APK_PATH = Environment.getExternalStorageDirectory()+"/Android/data/com.welsarex.danzhao";
}
