/*
 * Holds the parameter names and fixed values used in backend requests, plus a lazily built Url
 * holder with every endpoint address. Url.getUrl creates one shared instance on its first call.
 * The root comes from ConstantUtil.IS_TEST or, outside test mode, from whether the channel tag
 * from UpdateTagSingleton contains "DOMY". Every endpoint except the two video hosts is that root
 * plus a fixed path, and because the instance is kept, the context passed on the first call
 * decides the root for the rest of the process.
 */
package com.lorvirel.edu.lexue.frontend.util;

import android.content.Context;

public class Param {
	
	/**
	 * Parameter names as sent to the backend; url maps to upper-case "URL", while every other name
	 * matches its field.
	 */
	public static class Key {
		public static final String orderType = "orderType";
		public static final String orderNum = "orderNum";
		public static final String url = "URL";
		public static final String sn = "sn";
		public static final String deviceType = "deviceType";
		public static final String type = "type";
		public static final String mac = "mac";
		public static final String keyword = "keyword";
		public static final String classId = "classId";
		public static final String parentId = "parentId";
		public static final String huanId = "huanId";
		public static final String device = "device";
		public static final String channel = "channel";
		public static final String version = "version";
		public static final String clientCode = "clientCode";
		public static final String pid="pid";     
		public static final String paymode="paymode"; 
		public static final String mediaProperty="mediaProperty";
		public static final String buyType="buyType";     //class or product 
		public static final String pageNo="pageNo"; 
		public static final String pageSize="pageSize";
		public static final String price="price";
		public static final String renew="renew";	
		public static final String deviceCode="deviceCode";
		public static final String entityName="entityName";
		public static final String entityId="entityId";
		public static final String appid="appid";
		public static final String packageName="packageName";
		public static final String classKeyId="classKeyId";
		public static final String className="className";

		
	}
	/**
	 * Fixed parameter values; HuanPay uses mediaProperty_zone together with buyType_class and
	 * buyType to choose what an order buys.
	 */
	public static class Value {
		public static final String devicetype_tv="tv";
		public static final String parentId_rootId="1";
		public static final String RENEW_VALUE = "true";
		public static String DOMY_ERRO="DOMY_ERRO";   		
		public static final String mediaProperty_zone="zone";
		public static final String mediaProperty_topic="topic";	
		public static final String mediaProperty_moive="movie";
		public static final String mediaProperty_app="app";
		public static final String buyType="product";
		public static final String buyType_class="class";
		public static final String pid_home_welcom="4200";
		public static final String pid_skin="3384";
	}
	/**
	 * Endpoint addresses, filled once in the constructor and read through public fields.
	 */
	public static class Url {

		public String ROOT;	
		public String CHECK_APK_UPDATE;
		public String GET_CLASS_INFO;
		public String GET_PACKAGE_INFO;
		public String APK_DOWNLOAD_ROOT;
		public String QUERY_PACKAGES_BY_KEYWORD;
		public String GET_PAID_PACKAGES;
		public String GET_DETAILS_INFO;
		public String QUERY_ORDER_ISBUY_BY_PID;
		public String GET_ORDER_NUMBER;
		public String GET_COLLECTED_PACKAGES;
		public String ADD_COLLECTION;
		public String CANCEL_COLLECTION;
		public String QUERY_COLLECTION;
		public String ADD_HISTORY;
		public String GET_HISTORY;
		public String HITS;
		public String LOGIN_BY_MAC;
		public String ONLINE_PAY_NOTICE_URL;
		public String GET_APP_DETAILS;
		public String GET_ERWEIMACODE;
		public String QUERY_PAYSTATUS;
		public String GET_LAUNCHER_DATA;
		public String GET_GIVEPACKAGE;
		public String VIDEO_PLAY_HOST_TPS;
		public String VIDEO_PLAY_HOST__CDN;
		public String ALI_PAY_NOTICE;
		public String WANGXUN_PAY_NOTICE;
		public String GET_DOMY_TOKEN_URL;
		/**
		 * The shared instance, which stays null until the first getUrl call.
		 */
		private static Url mUrl = null;

		/**
		 * Later calls ignore their context and return the instance built first.
		 */
		public static Url getUrl(Context mContext) {
			if (mUrl == null) {
				mUrl = new Url(mContext);
			}
			return mUrl;
		}
		
		public Context mContext;

		private Url(Context mContext) {

			String url = "http://api.service.example";
			// Test mode takes priority over the channel check; in production a channel tag
			// containing "DOMY" selects the partner host, and any other tag keeps the default.
			if(ConstantUtil.IS_TEST){
				url="http://203.0.113.10:8380/interface3";
			}else{
				if(UpdateTagSingleton.getUPDATE_TAG(mContext).contains("DOMY")){
					url="http://partner.service.example:8080/eduInterface3";
				}
			}
			
			ROOT = url;
			
			// Ends in "fileName=", so callers append the file name directly.
			APK_DOWNLOAD_ROOT = ROOT + "/download.ws?fileName=";
			CHECK_APK_UPDATE = ROOT + "/apkInfo_listInfo.ws";	
			GET_CLASS_INFO = ROOT + "/standard_queryClassInfoByParentId.ws";
			GET_PACKAGE_INFO = ROOT
					+ "/standard_queryPackageInfoByClassId.ws";
			GET_DETAILS_INFO = ROOT
					+ "/standard_queryDetailInfoByPackageIdAndType.ws";
			QUERY_PACKAGES_BY_KEYWORD = ROOT
					+ "/standard_queryInfoByKeyword.ws";
			GET_PAID_PACKAGES = ROOT + "/standard_queryOrder.ws";
			GET_ORDER_NUMBER = ROOT + "/standard_saveOrder.ws";
			QUERY_ORDER_ISBUY_BY_PID = ROOT
					+ "/standard_checkOrder.ws";
			GET_COLLECTED_PACKAGES = ROOT
					+ "/standard_queryCollectionList.ws";
			ADD_COLLECTION = ROOT + "/standard_addCollection.ws";
			CANCEL_COLLECTION = ROOT
					+ "/standard_cancelCollection.ws";
			QUERY_COLLECTION = ROOT
					+ "/standard_queryCollection.ws";
			ADD_HISTORY = ROOT + "/standard_addHistory.ws";
			GET_HISTORY = ROOT + "/standard_queryHistory.ws";
			HITS = ROOT + "/standard_hits.ws";
			LOGIN_BY_MAC = ROOT + "/user_logInByMac.ws";
			ONLINE_PAY_NOTICE_URL = ROOT + "/wxp_HuanPay.ws";
			GET_APP_DETAILS = ROOT+"/syncbusiness_getApp.ws";
			// This and the next address end in "?", so callers append a query string without
			// adding one.
			GET_ERWEIMACODE = ROOT+"/wxp_initHuanQRcode.ws?";
			QUERY_PAYSTATUS = ROOT+"/wxp_queryHuanQRorder.ws?";
			GET_LAUNCHER_DATA = ROOT+"/syncbusiness_getChangHongData.ws";
			GET_GIVEPACKAGE = ROOT+"/standard_getGivePackage.ws";
			// The video hosts are fixed and do not follow ROOT, so neither test mode nor the
			// channel changes them.
			VIDEO_PLAY_HOST_TPS="http://203.0.113.20:9906/";
			VIDEO_PLAY_HOST__CDN="http://media.cdn.example/ts/";
			ALI_PAY_NOTICE=ROOT+"/wxp_AliPay.ws";
			WANGXUN_PAY_NOTICE=ROOT+"/wxp_Pay.ws";
			GET_DOMY_TOKEN_URL=ROOT+"/wxp_getToken.ws";
			// Keeps the application context rather than the one passed in, so the long-lived
			// instance does not hold on to an Activity.
			this.mContext = mContext.getApplicationContext();
		}

	}
}
