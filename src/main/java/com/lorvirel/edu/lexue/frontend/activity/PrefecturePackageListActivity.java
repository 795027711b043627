/*
 * Shows a zone's list of purchasable packages on a TV-style screen. It first makes sure a user ID
 * exists, logging in by MAC when it is empty, then fetches the zone's class list, background
 * poster and package info, and loads products for a chosen class into a grid. With several classes
 * a radio button is built per class, and checking one (focusing one also checks it) loads that
 * class's products; with a single class its products load straight away. A product click opens the
 * details page when the item or zone is free or already bought; otherwise it asks the server
 * whether the package was bought and, if not, posts message 200 to mHandler to show the
 * payment-method dialog. Payment helpers are handed mHandler, whose 1000 message re-runs the
 * purchase check, and load failures post WHAT_ERRO to fall back to a default background.
 */
package com.lorvirel.edu.lexue.frontend.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.androids.app.payment.builder.PaymentBuilderRequest;
import com.lorvirel.edu.lexue.frontend.FocusedSoundProxy;
import com.lorvirel.edu.lexue.frontend.adapter.ComProductAdapter;
import com.lorvirel.edu.lexue.frontend.bean.ClassInfo;
import com.lorvirel.edu.lexue.frontend.bean.PackageData;
import com.lorvirel.edu.lexue.frontend.bean.PackageInfo;
import com.lorvirel.edu.lexue.frontend.bean.PrefecturePackage;
import com.lorvirel.edu.lexue.frontend.bean.Product;
import com.lorvirel.edu.lexue.frontend.bean.ProductList;
import com.lorvirel.edu.lexue.frontend.hongen.english.R;
import com.lorvirel.edu.lexue.frontend.util.AliPay;
import com.lorvirel.edu.lexue.frontend.util.BitmapHelp;
import com.lorvirel.edu.lexue.frontend.util.ConstantUtil;
import com.lorvirel.edu.lexue.frontend.util.DialogUtil;
import com.lorvirel.edu.lexue.frontend.util.DoMyPayUtil;
import com.lorvirel.edu.lexue.frontend.util.GlobalMethod;
import com.lorvirel.edu.lexue.frontend.util.HuanPay;
import com.lorvirel.edu.lexue.frontend.util.Param;
import com.lorvirel.edu.lexue.frontend.util.QRCodePay;
import com.lorvirel.edu.lexue.frontend.util.SoundUtil;
import com.lorvirel.edu.lexue.frontend.util.UpdateTagSingleton;
import com.lorvirel.edu.lexue.frontend.util.WangXunPay;
import com.lorvirel.edu.lexue.frontend.view.MyGridView;
import com.igexin.sdk.PushManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import java.util.List;

import org.json.JSONObject;

import tv.huan.sdk.pay2.jar.HuanPayManager;

public class PrefecturePackageListActivity extends BaseActivity{
	
	private String TAG = PrefecturePackageListActivity.class.getSimpleName() + " ::: ";
	private Activity mActivity = null;
	@ViewInject(R.id.child_gridView)
	private MyGridView mGridView;
	@ViewInject(R.id.radioGroup)
	private RadioGroup mRadioGroup;
	@ViewInject(R.id.layout)
	private ViewGroup mLayout;
	@ViewInject(R.id.versions)
	private TextView version;
	@ViewInject(R.id.collaborat_logo)
	private ImageView otherLogo;
	@ViewInject(R.id.userId)
	private TextView userId;
	private List<ClassInfo> mClassInfoList = null;
	private ProductList mProductList = null;
	private PrefecturePackage prefectureInfo;
	private ComProductAdapter mProductAdapter;
	private HttpHandler mCheckUpdateHttpHandler = null;
	private HttpHandler mDownloadHttpHandler = null;
	/**
	 * Selects which parsing branch loadClassInfoData takes, is sent to the server with the class
	 * request, and is copied onto packageInfo, the adapter and any Product built for payment.
	 */
	private String mMediaProperty = "zone";
	/**
	 * Zone id sent as "pid" with the class request.
	 */
	private String mPid = "4208";
	/**
	 * Filled from the class response's pictureInfo.icon; loadBackgroundBitmap does nothing while
	 * it is empty.
	 */
	private String mBgPoster;
	private PackageInfo packageInfo;
	private HuanPayManager mHuanPayManager;
	/**
	 * Message code for any load or login failure; the handler then closes the progress dialog and
	 * shows the layout with the default splash background.
	 */
	private final static int WHAT_ERRO = -1;
	
	/**
	 * Runs on the main thread and is shared with the pay manager and every payment helper, so
	 * payment results and internal errors all arrive here.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_ERRO:
				DialogUtil.cancelProgressDialog();
				mLayout.setBackgroundResource(R.drawable.splash_bg_default);
				mLayout.setVisibility(View.VISIBLE);
				break;
			// 1000 means a payment step finished; the purchase state is re-queried with isCheckPay
			// true, so a still-unbought result only shows a toast instead of reopening the price
			// dialog.
			case 1000:
				DialogUtil.cancelDialog();
				if (packageInfo != null) {
					checkOrderIsBuy(true);
				}
				break;
			// Posted by checkOrderIsBuy(false) when the server reports the package as unbought; it
			// is the last case, so no break is needed.
			case 200:
				showPriceDialog();
			}
			// Runs after the switch for every message; when the update tag contains this marker,
			// msg.obj is cast to a payment request and a successful payment result triggers the
			// same re-check as message 1000.
			if (UpdateTagSingleton.getUPDATE_TAG(mContext).contains("WANGXUN")) {
				PaymentBuilderRequest builderRequest = (PaymentBuilderRequest)msg.obj;
				if (builderRequest != null) {
					String handlerMessage = "builderRequest.getPaymentResult():" + builderRequest.getPaymentResult() 
							+ "   builderRequest.getPaymentID():" + builderRequest.getPaymentID()
							+ "    builderRequest.getPaymentError():" + builderRequest.getPaymentError()
							+ "    builderRequest.getVersionCode():" + builderRequest.getVersionCode() ;
					Log.i(TAG, "网训支付回调结果信息=="+ handlerMessage);
					if (builderRequest.getPaymentResult()) {
						DialogUtil.cancelDialog();
						if (packageInfo != null) {
							checkOrderIsBuy(true);
						}
					}
				}
			}
		};
		
	};

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtils.i(TAG + " ::: onCreate...");
		mActivity = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prefecture_package_list);
		// Fills every @ViewInject field, so it must run before the grid is touched below and
		// before initListener attaches listeners.
		ViewUtils.inject(this);
		GlobalMethod.clearAbsListViewSelectionInt(mGridView);
		SoundUtil.getInstance(this);
		PushManager.getInstance().initialize(getApplicationContext());
		// Sets ConstantUtil.COLLBORAT_LOGO_INDEXT, which the logo switch further down reads; index
		// values outside 0 to 3 leave the layout's default logo in place.
		GlobalMethod.initUpdateTagAndCollboratLogoIndext(this);
		// The manager keeps mHandler for payment callbacks and is released in onDestroy.
		mHuanPayManager = HuanPayManager.getInstance(this, mHandler);
		initListener();
		// Offline start: no login or data load is attempted, only the error fallback and a toast.
		if (!GlobalMethod.isNetworkAvailable(mActivity)) {
			mHandler.sendEmptyMessage(WHAT_ERRO);
			GlobalMethod.showToast(mActivity, R.string.network_not_available);
		} else {
			checkHuanID();
			String ver = GlobalMethod.getVersionName(mActivity);
			version.setText(getString(R.string.version_number, ver));
			switch (ConstantUtil.COLLBORAT_LOGO_INDEXT) {
			case 0:
				otherLogo.setImageResource(io.vov.vitamio.R.color.transparent);
				break;

			case 1:
				otherLogo.setImageResource(R.drawable.logo_7po);
				break;
	
			case 2:
				otherLogo.setImageResource(R.drawable.logo_hdp);
				break;
			case 3:
				otherLogo.setImageResource(R.drawable.logo_xiaomi);
				break;
			}	
		}
	}

	/**
	 * check Huan ID
	 */
	private void checkHuanID() {
		// Logs in only when no user ID is cached; onDestroy clears the ID, so every new instance
		// of this screen logs in again.
		if (TextUtils.isEmpty(ConstantUtil.HUAN_ID)) {
			loginByMac(new RequestCallBack() {
				
				/* (non-Javadoc)
				 * @see com.lidroid.xutils.http.callback.RequestCallBack#onStart()
				 */
				@Override
				public void onStart() {
					super.onStart();
					userId.setText("ID:登录中……");
				}
				
				@Override
				public void onSuccess(ResponseInfo responseInfo) {
					// The response body is not read here; success is judged only by whether the
					// login call has left ConstantUtil.HUAN_ID non-empty.
					if (TextUtils.isEmpty(ConstantUtil.HUAN_ID)) {
						GlobalMethod.showToast(mActivity, R.string.user_login_failure);
						userId.setText("ID:登录失败");
						mHandler.sendEmptyMessage(WHAT_ERRO);
					} else {
						// On a successful login the class list, welcome ad and activity page load
						// in parallel, exactly as in the cached-ID branch below.
						userId.setText("ID:" + ConstantUtil.HUAN_ID);
						loadClassInfoData();
						loadWelcomAdData(ConstantUtil.HUAN_ID);
						loadActivityUrl(ConstantUtil.HUAN_ID, true);
					}
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {
					// A login failure whose message contains the provider-specific failure text
					// gets that text's toast; any other failure gets the generic login-failure
					// toast.
					if (!msg.isEmpty() && msg.contains(mContext.getString(R.string.login_domy_failure))) {
						GlobalMethod.showToast(mActivity, R.string.login_domy_failure);
					} else {
						GlobalMethod.showToast(mActivity, R.string.user_login_failure);
					}
					mHandler.sendEmptyMessage(WHAT_ERRO);
				}
			});
		} else {
			loadClassInfoData();
			loadWelcomAdData(ConstantUtil.HUAN_ID);
			loadActivityUrl(ConstantUtil.HUAN_ID, true);
		}
	}
	
	/**
	 * Loads the activity page url and optionally opens it in a web page.
	 * @param huanId
	 * @param isShowWeb
	 */
	private void loadActivityUrl(final String huanId, final boolean isShowWeb) {
		// Does nothing when offline. The same channel string, or an empty one when the
		// UMENG_CHANNEL meta-data is missing, is sent as a body field and later appended to the
		// page URL.
		if (GlobalMethod.isNetworkAvailable(this)) {
			final Object channelObj = GlobalMethod.getMetaDataValue(mContext, "UMENG_CHANNEL");
			RequestParams params = new RequestParams();
			params.addBodyParameter("huanId", huanId);
			params.addBodyParameter("version", UpdateTagSingleton.getEDU_VERSIONS());
			params.addBodyParameter("channel", channelObj != null ? channelObj.toString() : "");
			
			LogUtils.i("loadActivityUrl...url::::" + Param.Url.getUrl(mContext).ROOT + "/actJoinAction_getActivitiesUrl.ws?huanId=" + huanId 
					+ "&version=" + UpdateTagSingleton.getEDU_VERSIONS() + "&channel=" + (channelObj != null ? channelObj.toString() : ""));
			
			new HttpUtils().send(HttpRequest.HttpMethod.POST, Param.Url.getUrl(mContext).ROOT + "/actJoinAction_getActivitiesUrl.ws", params, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					LogUtils.i("loadActivityUrl...result=" + result);
					if (!TextUtils.isEmpty(result)) {
						try {
							JSONObject json = new JSONObject(result);
							String code = json.getString("code");
							if ("200".equals(code)) {
								JSONObject obj = json.getJSONObject("obj");
								// Kept in a field; the query string is appended in place, so
								// mSrcUrl holds the full page address after this call.
								mSrcUrl = obj.getString("url");
								String name = obj.getString("name");
								if (!TextUtils.isEmpty(name)) {
									
								}
								// getInt, like getString above, throws when the key is absent; the
								// catch below then swallows it and no page opens.
								int id = obj.getInt("id");
								if (!TextUtils.isEmpty(mSrcUrl)) {
									mSrcUrl += "?huanId=" + huanId + "&actCode=" + id 
											+ "&clientCode=" + UpdateTagSingleton.getEDU_VERSIONS() + "&channel=" + (channelObj != null ? channelObj.toString() : "") + "&versionName=" + GlobalMethod.getVersionName(mContext);
									if (isShowWeb) {
										Intent intent = new Intent(mContext, CommonWebActivity.class);
										intent.putExtra("webUrl", mSrcUrl);
										// Request code 132 is not handled in onActivityResult, so
										// returning from the web page triggers nothing here.
										startActivityForResult(intent, 132);
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					LogUtils.i("loadActivityUrl...Failure!!!!!");
				}
			});
		}
	}
	
	/**
	 * 获取欢迎页活动广告信息
	 * @param huanId
	 */
	private void loadWelcomAdData(final String huanId) {
		// Like loadActivityUrl, it is skipped offline; only a "200" code with a non-empty poster
		// opens the welcome ad dialog.
		if (GlobalMethod.isNetworkAvailable(this)) {
			Object channelObj = GlobalMethod.getMetaDataValue(mContext, "UMENG_CHANNEL");
			RequestParams params = new RequestParams();
			params.addBodyParameter("huanId", huanId);
			params.addBodyParameter("clientCode", UpdateTagSingleton.getEDU_VERSIONS());
			params.addBodyParameter("channel", channelObj != null ? channelObj.toString() : "");
			new HttpUtils().send(HttpRequest.HttpMethod.POST, Param.Url.getUrl(mContext).ROOT + "/actJoinAction_getActivitiesImg.ws", params, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					LogUtils.i("loadWelcomAdData...result=" + result);
					if (!TextUtils.isEmpty(result)) {
						try {
							JSONObject json = new JSONObject(result);
							String code = json.getString("code");
							LogUtils.i("loadWelcomAdData...code=" + code);
							if ("200".equals(code)) {
								JSONObject obj = json.getJSONObject("obj");
								String poster = obj.getString("poster");
								LogUtils.i("loadWelcomAdData...poster=" + poster);
								if (!TextUtils.isEmpty(poster)) {
									DialogUtil.showWelcomAdDialog(mActivity, poster);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							LogUtils.i("loadWelcomAdData...Exception=" + e);
						}
					}
				}
				
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					LogUtils.i("loadWelcomAdData...Failure!!!!!");
				}
			});
		}
	}
	
	/**
	 * 加载专区门票详情页面背景
	 */
	private void loadBackgroundBitmap() {
		// Hides the layout and shows progress while the poster downloads. Success sets the bitmap
		// as the layout background and shows it, and failure posts WHAT_ERRO, which both closes
		// the progress dialog and shows the layout with the default background.
		if (!TextUtils.isEmpty(mBgPoster)) {
			mLayout.setVisibility(View.INVISIBLE);
			DialogUtil.showProgressDialog(mActivity);
			BitmapHelp.getBitmapUtils(mActivity).display(mLayout, mBgPoster, new  BitmapLoadCallBack<View>() {

				@Override
				public void onLoadCompleted(View arg0, String arg1, Bitmap arg2, BitmapDisplayConfig arg3, BitmapLoadFrom arg4) {
					// The bitmap goes in as a background because the target is a ViewGroup, not an
					// ImageView.
					arg0.setBackgroundDrawable(new BitmapDrawable(getResources(), arg2));
					mLayout.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadFailed(View arg0, String arg1, Drawable arg2) {
				    mHandler.sendEmptyMessage(WHAT_ERRO);
				}
			});
		}
	}
	
	/**
	 * get class info data
	 */
	private void loadClassInfoData() {
		
		// Sends the zone id, user ID, edu version and media property, asking for the first page of
		// up to 100 classes.
		RequestParams params = new RequestParams();
		params.addBodyParameter("pid", "" + mPid);
		params.addBodyParameter("huanId", "" + ConstantUtil.HUAN_ID);
		params.addBodyParameter("clientCode", UpdateTagSingleton.getEDU_VERSIONS());
		params.addBodyParameter("pageNo", "1");
		params.addBodyParameter("pageSize", "100");
		params.addBodyParameter("mediaProperty", mMediaProperty);
		LogUtils.i(TAG + " loadClassInfoData...URL==" + Param.Url.getUrl(mContext).GET_DETAILS_INFO + "?pid=" + mPid + "&huanId="+ ConstantUtil.HUAN_ID
				+ "&clientCode=" + UpdateTagSingleton.getEDU_VERSIONS()+ "&pageNo=1&pageSize=10000" + "&mediaProperty=" + mMediaProperty);
		new HttpUtils().send(HttpRequest.HttpMethod.POST,  Param.Url.getUrl(mContext).GET_DETAILS_INFO, params, new RequestCallBack<String>(){
			@Override
			public void onStart() {
				// The grid stays hidden until a product list is bound, so a stale list is never
				// shown during reloads.
				mGridView.setVisibility(View.INVISIBLE);
				DialogUtil.showProgressDialog(mActivity);
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				LogUtils.i(TAG + " loadNavClassData onFailure..." + arg1);
				mHandler.sendEmptyMessage(WHAT_ERRO);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String result = arg0.result;
				LogUtils.i(TAG + " loadClassInfoData...result==" + result);
				if (GlobalMethod.isSucceedForHttpResponse(result)) {
					if ("zone".equalsIgnoreCase(mMediaProperty)) {
						// In zone mode the response holds the class list, the package info used
						// for pricing and purchase checks, and the background poster, all under
						// info.
						prefectureInfo = JSON.parseObject(result, PrefecturePackage.class);
						if (prefectureInfo != null) {
							PackageData parseObject = prefectureInfo.info;
							mClassInfoList = parseObject.info;
							packageInfo = parseObject.packageInfo;
							mBgPoster = parseObject.pictureInfo.icon;
							loadBackgroundBitmap();
						}
						// Computed before any product list loads, because loadProductListData
						// hands this flag to its adapter; a zone with package info and any
						// non-zero price hides the tag.
						isHideTag = !isPrefectureFree();
						if (mClassInfoList != null && !mClassInfoList.isEmpty()) {
							// Several classes build the radio bar, whose first check loads
							// products; a single class loads its products directly.
							if (mClassInfoList.size() > 1) {
								createNavCloass();
							} else {
								loadProductListData(mClassInfoList.get(0).classid);
							}
							// Returning skips the cancelProgressDialog at the end, so the spinner
							// stays up until the product load or the background load closes it.
							return;
						} else {
							mHandler.sendEmptyMessage(WHAT_ERRO);
						}
					} else if ("topic".equalsIgnoreCase(mMediaProperty)) {
						// In topic mode the products come back directly under info and are bound
						// without class tabs, tag flag or media property.
						com.alibaba.fastjson.JSONObject parseObject = JSON.parseObject(result);
						String data = parseObject.getString("info");
						mProductList = JSON.parseObject(data, ProductList.class);
						if (mProductList != null && mProductList.count > 0) {
							DialogUtil.cancelProgressDialog();
							mProductAdapter = new ComProductAdapter(mActivity, mProductList.info);
							mGridView.setVisibility(View.VISIBLE);
							mGridView.setAdapter(mProductAdapter);
							GlobalMethod.clearAbsListViewSelectionInt(mGridView, 300L, 0);
							return;
						} else {
							mProductList = null;
							LogUtils.i(TAG + "load data failure!!! rquest result===" + result);
						}
					}
				}else {
					mHandler.sendEmptyMessage(WHAT_ERRO);
					LogUtils.e(TAG + "loadNavClassData===" + result);
				}
				// Reached on every path that did not return early, including an empty class list
				// and an empty topic list.
				DialogUtil.cancelProgressDialog();
			}});
	}
	
	/**
	 * get product list data
	 */
	private void loadProductListData(String classId) {
		
		// Fetches every product of one class in a single page of up to 10000, sent with the user
		// ID and edu version.
		RequestParams parRequestParams = new RequestParams();
		parRequestParams.addBodyParameter("classId", "" + classId);
		parRequestParams.addBodyParameter("huanId", "" + ConstantUtil.HUAN_ID);
		parRequestParams.addBodyParameter("clientCode", UpdateTagSingleton.getEDU_VERSIONS());
		parRequestParams.addBodyParameter("pageNo", "1");
		parRequestParams.addBodyParameter("pageSize", "10000");
		LogUtils.i(TAG + " loadProductListData...URL==" + Param.Url.getUrl(mContext).GET_PACKAGE_INFO +"?classId=" + classId
				+ "&huanId=" + ConstantUtil.HUAN_ID + "&clientCode=" + UpdateTagSingleton.getEDU_VERSIONS() + "&pageNo=1&pageSize=10000");
		new HttpUtils().send(HttpRequest.HttpMethod.POST, Param.Url.getUrl(mContext).GET_PACKAGE_INFO, parRequestParams, new RequestCallBack<String>(){

			@Override
			public void onStart() {
				mGridView.setVisibility(View.INVISIBLE);
				DialogUtil.showProgressDialog(mActivity);
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				LogUtils.e(TAG + "onLoadData...onFailure!!! " + arg1);
				Toast.makeText(mActivity, "数据获取失败，请稍后重试！", Toast.LENGTH_SHORT).show();
				mHandler.sendEmptyMessage(WHAT_ERRO);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String result = arg0.result;
				LogUtils.i(TAG + "loadProductListData... result==" + result);
				if (GlobalMethod.isSucceedForHttpResponse(result)) {
					com.alibaba.fastjson.JSONObject parseObject = JSON.parseObject(result);
					String data = parseObject.getString("info");
					mProductList = JSON.parseObject(data, ProductList.class);
					// Only a parsed list with a positive count is bound; an empty list counts as a
					// failure and falls through to the error path.
					if (mProductList != null && mProductList.count > 0) {
						DialogUtil.cancelProgressDialog();
						mProductAdapter = new ComProductAdapter(mActivity, mProductList.info);
						mProductAdapter.setMediaProperty(mMediaProperty);
						mProductAdapter.setHideTag(isHideTag);
						mGridView.setVisibility(View.VISIBLE);
						mGridView.setAdapter(mProductAdapter);
						// Clears the grid's default selection after 500 ms, presumably once the
						// adapter has laid out its items.
						GlobalMethod.clearAbsListViewSelectionInt(mGridView, 500L, 0);
						// Returning skips the failure toast and the second cancelProgressDialog
						// below.
						return;
					} else {
						mProductList = null;
						mHandler.sendEmptyMessage(WHAT_ERRO);
						LogUtils.i(TAG + "load data failure!!! rquest result===" + result);
					}
				} else {
					mHandler.sendEmptyMessage(WHAT_ERRO);
					LogUtils.i(TAG + "load data failure!!! rquest result===" + result);
				}
				DialogUtil.cancelProgressDialog();
				// Shown for both a failed response and an empty product list.
				Toast.makeText(mActivity, "数据获取失败，请稍后重试！", Toast.LENGTH_SHORT).show();
			}});
	}
	
	/**
	 * Checking the focused radio fires the group's check listener, so moving focus across tabs
	 * with the remote loads each tab's products.
	 */
	View.OnFocusChangeListener radioFocusListener = new View.OnFocusChangeListener(){
		@Override
		public void onFocusChange(View arg0, boolean focus) {
			if (focus) {
				((RadioButton) arg0).setChecked(true);
			}
		};
	};

	/**
	 * Builds one styled radio button per class and adds them at indexes matching mClassInfoList;
	 * adding views to the existing group appends to whatever it already holds.
	 */
	private void createNavCloass() {
		ClassInfo mClassInfo;		
		for(int i = 0; i < mClassInfoList.size(); i++){
			mClassInfo = mClassInfoList.get(i);
		    RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
		    // The dimension is in pixels and dividing by density gives its dp number, which is
		    // then used as pixels: a 20dp dimension on a density-2 screen is 40px, so the margin
		    // becomes 20px.
		    int leftMargin = (int) (getResources().getDimension(R.dimen.dip_size_positive_20) / getDensity());
		    lp.setMargins(leftMargin, 0, 0, 0);
			RadioButton radio = new RadioButton(mActivity);
			radio.setTag("radio_btn_bg_selector");
			radio.setLayoutParams(lp);
			int vPadding = (int) (getResources().getDimension(R.dimen.dip_size_positive_8) / getDensity());
			int hPadding = (int) (getResources().getDimension(R.dimen.dip_size_positive_12) / getDensity());
			radio.setPadding(hPadding, vPadding, hPadding, vPadding);
			radio.setText(mClassInfo.name);
			// The same pixel-over-density value is passed as an SP size, so the text size equals
			// the dimension's dp number.
			radio.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getDimension(R.dimen.sp_font_size_26) / getDensity());
			radio.setTextColor(getResources().getColor(R.color.black));
			radio.setGravity(Gravity.CENTER_HORIZONTAL);
			// An empty drawable removes the radio's check circle, so only the selector background
			// marks the chosen tab.
			radio.setButtonDrawable(new BitmapDrawable());
			// The id equals the class index, which onCheckedChanged relies on to look up the
			// class.
			radio.setId(i);
			radio.setBackgroundResource(R.drawable.radio_btn_bg_selector);
			// The focus listener is wrapped by FocusedSoundProxy and the result cast back to
			// OnFocusChangeListener before being attached.
			View.OnFocusChangeListener fl = (View.OnFocusChangeListener) new FocusedSoundProxy().bind(radioFocusListener, mActivity);
			radio.setOnFocusChangeListener(fl);
			mRadioGroup.addView(radio,i);
			mRadioGroup.setVisibility(View.VISIBLE);
	    }
		((RadioButton) mRadioGroup.getChildAt(0)).setChecked(true);
	}
    
	/**
	 * Reads the current display metrics each time it is called, so every dimension computed in
	 * createNavCloass uses the live screen density.
	 */
	private float getDensity() {
		DisplayMetrics dm = new DisplayMetrics(); 
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.density;
	}
	
	private void initListener() {
		mGridView.setOnItemListener(new MyGridView.OnItemListener() {
			
			@Override
			public void onNothingSelected(AdapterView<?> parent, View LastView) {
			}
			
			@Override
			public void onItemLastSelected(AdapterView<?> parent, View LastView, int position) {
			}
			
			@Override
			public void onItemCurrentSelected(AdapterView<?> parent, View currentView, int position) {
				// Records the grid position that currently has focus.
				mPosition = position;
			}
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position) {
				// The media property is set on the shared packageInfo before it is serialized into
				// the details intent below.
				if (packageInfo != null) {
					packageInfo.setMediaProperty(mMediaProperty);
				}
				// Items open the details page directly when any of these holds: the list is a
				// topic, the item costs at most 0.01, the package is already bought, it is flagged
				// "isFree", or every zone price is zero. Otherwise, when the zone has package info, the
				// purchase state is checked first, which may lead to the payment dialog.
				if ("topic".equalsIgnoreCase(mMediaProperty) || (mProductAdapter.getItem(position).getPrice() <= 0.01) || (packageInfo != null && (packageInfo.getDeal() || "isFree".equals(packageInfo.getIs_free()))) || isPrefectureFree()) {
					Intent intent = new Intent(mActivity, DetailsActivity.class);
					// Only the exact "isFree" value is passed on as an extra; any other or empty
					// value is left out.
					if (packageInfo != null) {
						String isFree = packageInfo.getIs_free();
						if (!TextUtils.isEmpty(isFree) && isFree.equals("isFree")) {
							intent.putExtra("isFree", isFree);
						}
					}
					if (packageInfo != null) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("packageInfo", packageInfo);
						intent.putExtras(bundle);
					}
					// The clicked item's pid tells the details page which product to show; request
					// code 800 lets onActivityResult catch a purchase made there.
					intent.putExtra("pid", mProductAdapter.getItem(position).pid);
					startActivityForResult(intent, 800);
				} else if (packageInfo != null) {
					// A paid, unbought zone item does not open details; the check with isCheckPay
					// false posts message 200 to show the price dialog when the server says
					// unbought.
					checkOrderIsBuy(false);
				}
			}
		});
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// checkedId is the radio's index set in createNavCloass, so it maps straight back
				// to mClassInfoList.
				loadProductListData(mClassInfoList.get(checkedId).classid);
			}
		});
	}
	
	/**
	 * True when the zone is not free; set in loadClassInfoData and passed to each product adapter.
	 */
	private boolean isHideTag;
	/**
	 * 判断专区是否免费
	 * @return
	 */
	private boolean isPrefectureFree(){
		// Free only when package info exists and all four period prices are exactly zero; for
		// example monthly 0 but yearly 99 means not free.
		return packageInfo != null && packageInfo.getMonth_price() == 0.00 && packageInfo.getHalfyear_price() == 0.00 && packageInfo.getYear_price() == 0.00 && packageInfo.getSeason_price() == 0.00;
	}
	private int mPosition = 0;
	private String mSrcUrl;

	/**
	 * 按键监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and Escape are always consumed and ask for confirmation, and the screen closes only
		// from the dialog's confirm button; other keys go to the default handling.
		boolean flag= true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_ESCAPE:
			DialogUtil.showCommonDialog(mActivity, getString(R.string.is_exit), "确 定", true, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					finish();
				}
			});
			break;
		default:
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Page start and end are recorded with the statistics SDK only when the update tag
		// contains this marker.
		if (UpdateTagSingleton.getUPDATE_TAG(this).contains("MIUI")) {
			MiStatInterface.recordPageStart(this, "PrefecturePackageListActivity");
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		if (UpdateTagSingleton.getUPDATE_TAG(this).contains("MIUI")) {
			MiStatInterface.recordPageEnd();
		}
	}
	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		LogUtils.i(TAG + " ::: onDestroy...");
		// Releases the pay manager that holds mHandler.
		mHuanPayManager.destory();
		// Clearing the global ID makes the next instance of this screen log in again in
		// checkHuanID.
		ConstantUtil.HUAN_ID = "";
		super.onDestroy();
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtils.i(TAG + "requestCode==" + requestCode + " resultCode==" + resultCode);
		// 专区门票详情购买完成更新UI
		if (requestCode == 800 && resultCode == 1000) {
			if (mProductList != null && mProductList.count > 0) {
				if (mProductAdapter != null) {
					checkOrderIsBuy(true);
				}
			}
		}
		// Any result from request 1111 re-queries the purchase state, regardless of result code.
		if (requestCode == 1111) {
			if (mProductList != null && mProductList.count > 0) {
				if (mProductAdapter != null) {
					checkOrderIsBuy(true);
				}
			}
		}
	}
	
	/**
	 * 检查当前用户发起的订单是否购买
	 * @param isCheckPay 是否是支付完成检查专题产品订单
	 */
	public void checkOrderIsBuy(final boolean isCheckPay) {
		// Asks the server whether the current user has bought the package's class. With isCheckPay
		// true an unbought result only shows a toast; with false it posts 200 to open the price
		// dialog.
		RequestParams order_params = new RequestParams();
		// Reads packageInfo without a null check, so callers are expected to have package info
		// loaded.
		order_params.addBodyParameter("pid", packageInfo.getClass_key_id());
		order_params.addBodyParameter("huanId", ConstantUtil.HUAN_ID);
		order_params.addBodyParameter("clientCode", UpdateTagSingleton.getEDU_VERSIONS());
		order_params.addBodyParameter("buyType", "class");
		GlobalMethod.loadData(Param.Url.getUrl(mContext).QUERY_ORDER_ISBUY_BY_PID, order_params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				DialogUtil.showProgressDialog(mActivity);
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				mHandler.sendEmptyMessage(WHAT_ERRO);
			}

			@Override
			public void onSuccess(ResponseInfo<String> order) {
				String result = order.result;
				LogUtils.i("is buy result=" + result);
				if (GlobalMethod.isSucceedForHttpResponse(result)) {
					com.alibaba.fastjson.JSONObject	parseObject = JSON.parseObject(result);
					// The purchase flag is read from info.deal as a string, where "-1" means not
					// bought.
					String isBuy = ((com.alibaba.fastjson.JSONObject) parseObject.get("info")).getString("deal");
					LogUtils.i("isBuyFlag=" + isBuy);
					if ("-1".equals(isBuy)) {
						if (isCheckPay) {
							GlobalMethod.showToast(mContext, mContext.getResources().getString(R.string.no_pay));
						} else {
							mHandler.sendEmptyMessage(200);
						}
					} else {
						// Any other value marks the package bought, so later clicks open the
						// details page directly.
						if (packageInfo != null) {
							packageInfo.setDeal(true);
						}
					}
				}
				// The progress dialog is closed after any server reply, but a failed request
				// leaves that to the WHAT_ERRO handler.
				DialogUtil.cancelProgressDialog();
			}
		});
	}
	
	/**
	 * 用户购买产品选择支付方式
	 */
	private void showPriceDialog() {
		
		// Option 0 starts QR-code payment and option 1 online payment, both built from the current
		// packageInfo and both reporting back through mHandler.
		DialogUtil.showPrefectureBuyDialog(this, packageInfo, 
				getString(R.string.pay_qrcode), getString(R.string.pay_online),
				true, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Result 1000 is set on this screen so a caller that started it for a
						// result knows a purchase was attempted.
						setResult(1000);
						Product pProduct = new Product();
						pProduct.setPid(packageInfo.getClass_key_id() + "");
						pProduct.setPname(packageInfo.getClass_name());
						// A discount of 0 or 100 means full price; otherwise the price is scaled
						// and rounded to one decimal, e.g. 19.9 at 75 gives 14.925, times 10 is
						// 149.25, rounded to 149, so the price becomes 14.9.
						if ((packageInfo.getDiscount() != 0 && packageInfo.getDiscount() != 100)) {
							float calculatePrice = packageInfo.getPrice() * packageInfo.getDiscount() / 100f;
							float lastPrice = (float) (Math.round(calculatePrice * 10)) / 10;
							pProduct.setPrice(lastPrice);
						} else {
							pProduct.setPrice(packageInfo.getPrice());
						}
						pProduct.setMediaProperty(mMediaProperty);
						pProduct.setPaymode(packageInfo.getPaymode());
						switch (which) {
						case 0:
							QRCodePay.getInstance().QRPay(PrefecturePackageListActivity.this,pProduct, ConstantUtil.HUAN_ID, mHandler);
							break;
						case 1:
							// The online provider is chosen by which marker the update tag
							// contains, checked in this order, with the pay manager's helper as
							// the fallback.
							if (UpdateTagSingleton.getUPDATE_TAG(mContext).contains("ALITV") || UpdateTagSingleton.getUPDATE_TAG(mContext).contains("INPHIC")) {
								AliPay.getOrderId(PrefecturePackageListActivity.this, pProduct, mHandler);
							} else if (UpdateTagSingleton.getUPDATE_TAG(mContext).contains("WANGXUN")) {
								WangXunPay.getOrderId(PrefecturePackageListActivity.this, pProduct, mHandler);
							} else if (UpdateTagSingleton.getUPDATE_TAG(mContext).contains("DOMY")) {
								// For this provider the buy dialog is closed before the order
								// request starts.
								DialogUtil.cancelDialog();
								DoMyPayUtil.getOrderId(PrefecturePackageListActivity.this, pProduct, mHandler);
							}  else {
								HuanPay.getOrderId(PrefecturePackageListActivity.this, mHuanPayManager, mHandler, pProduct);
							}
							break;
						default:
							break;
						}
					}
				});
	}

}
