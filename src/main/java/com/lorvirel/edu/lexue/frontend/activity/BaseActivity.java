/*
 * Base class for the app's activities. Each onCreate keeps the activity as mContext, prepares
 * sound and update-tag state, and starts the update download service; onResume and onPause report
 * to Umeng analytics. Helper methods clear list selection when a list loses focus and make an
 * image button close the activity. loginByMac sends the MAC address and the device model to the
 * login URL. On "DOMY" builds it also sends a serial number and a device code. It stores the
 * parsed user in MyApplication and ConstantUtil.HUAN_ID, then forwards each HTTP event to the
 * caller's callback.
 */
package com.lorvirel.edu.lexue.frontend.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;

import com.alibaba.fastjson.JSON;
import com.hiveview.devicesinfo.devices.Device;
import com.hiveview.devicesinfo.devices.DeviceFactory;
import com.lorvirel.edu.lexue.frontend.MyApplication;
import com.lorvirel.edu.lexue.frontend.bean.User;
import com.lorvirel.edu.lexue.frontend.hongen.english.R;
import com.lorvirel.edu.lexue.frontend.service.UpdateDownloadService;
import com.lorvirel.edu.lexue.frontend.util.ConstantUtil;
import com.lorvirel.edu.lexue.frontend.util.DialogUtil;
import com.lorvirel.edu.lexue.frontend.util.GlobalMethod;
import com.lorvirel.edu.lexue.frontend.util.Param;
import com.lorvirel.edu.lexue.frontend.util.SoundUtil;
import com.lorvirel.edu.lexue.frontend.util.UpdateTagSingleton;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity {

	protected Activity mContext = null;// 父Activity
	/**
	 * Computed once per activity instance: the model name with its spaces removed, for example "A
	 * B 1" becomes "AB1". It is sent as deviceType.
	 */
	String DevicesInfo = Build.MODEL.trim().replaceAll(" ", "");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Assigned before anything else, because the listeners and the login callbacks below use
		// mContext rather than this.
		mContext = this;
		SoundUtil.getInstance(this);
		
		GlobalMethod.initUpdateTagAndCollboratLogoIndext(this);
		Intent intent = new Intent(mContext, UpdateDownloadService.class);
		// Runs on every activity creation. Starting a service that is already running delivers
		// another start command to it instead of creating a second instance.
		startService(intent);
		
	
	}

	@Override
	protected  void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Umeng needs each onResume matched by an onPause so it can measure how long each screen
		// is visible.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		LogUtils.i("BaseActivity onStop");
	}
	
	/**
	 * 清除abslistview的当前焦点位置
	 * 
	 * @param absListView
	 */
	protected void clearAbsListViewSelectionInt(AbsListView absListView) {
		// setSelectionInt(-1) through reflection, so no item stays selected.
		GlobalMethod.clearAbsListViewSelectionInt(absListView);
	}

	/**
	 * 当listview失去焦点时，更改listview的当前焦点位置，达到失去焦点时，焦点删除的问题
	 * 
	 * @param absListView
	 */
	protected void clearFoucus(final AbsListView absListView) {
		// Replaces any focus listener already set on the list.
		absListView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				LogUtils.i("focusChangeListenter=" + hasFocus);
				if (!hasFocus) {
					LogUtils.i("hasFocus=" + hasFocus);
					clearAbsListViewSelectionInt(absListView);
				}
			}
		});
	}

	protected void setBackClickListener(ImageButton image) {
		image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	/**
	 * 根据mac地址登录
	 * 
	 * @param callBack
	 */
	protected void loginByMac(final RequestCallBack callBack) {
		// With no network, the progress dialog is dismissed and a toast is shown; callBack is
		// never invoked on this path, and it is not invoked on the empty-MAC path either.
		if (!GlobalMethod.isNetworkAvailable(mContext)) {
			DialogUtil.cancelProgressDialog();
			GlobalMethod.showToast(mContext, R.string.network_not_available);
		} else {
			final String mac = GlobalMethod.getMacAddress(mContext);
			if (TextUtils.isEmpty(mac)) {
				GlobalMethod.showToast(mContext,"MAC地址为空，无法登录/注册！！");
			}else{
				// Device lookups and content-provider queries run off the UI thread. The returned
				// string only tells onPostExecute whether the DOMY device check failed.
				new AsyncTask<String, Integer, String>() {
					@Override
					protected String doInBackground(String... arg0) {
						String UPDATE_TAG = UpdateTagSingleton.getUPDATE_TAG(mContext);
						RequestParams params = new RequestParams();
						params.addBodyParameter("clientCode", UpdateTagSingleton.getEDU_VERSIONS());
						params.addBodyParameter("deviceType", DevicesInfo);
						params.addBodyParameter("mac", mac);

						String sn = "";
						String deviceCode = "";
						// Only DOMY builds send sn and deviceCode. The DeviceFactory device is
						// tried first, and the device-info content provider is the fallback.
						if (!UPDATE_TAG.isEmpty() && UPDATE_TAG.contains("DOMY")) {
							try {
								Device device = DeviceFactory.getInstance()
										.getDevice();
								if (device != null) {
									device.initDeviceInfo(mContext);
									sn = device.getSN();
									deviceCode = device.getDeviceCode();
								} else {
									// 从设备信息内容提供者读取
									ContentResolver resolver = mContext.getContentResolver();
									Cursor cursor = resolver.query(Uri.parse("content://HiveViewAuthoritiesDataProvider/TABLE_DEVICE_INFO"), null, null, null, null);
									// Only the first row of the provider's result is read.
									if (cursor != null && cursor.getCount() > 0) {
										 cursor.moveToFirst();
										 sn = cursor.getString(cursor.getColumnIndex("sn"));
										 deviceCode = cursor.getString(cursor.getColumnIndex("deviceCode"));
									}
									if (cursor != null) {
										cursor.close();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							// If either value is empty, no request is sent and DOMY_ERRO goes to
							// onPostExecute.
							if (!UPDATE_TAG.isEmpty() && UPDATE_TAG.contains("DOMY") &&  (sn.isEmpty() || deviceCode.isEmpty())) {
								return Param.Value.DOMY_ERRO;
							}else{
								params.addBodyParameter("sn", sn);
								params.addBodyParameter("deviceCode", deviceCode);
							}
						}								
						LogUtils.i("登陆requst=="+ Param.Url.getUrl(mContext).LOGIN_BY_MAC + "clientCode="+UpdateTagSingleton.getEDU_VERSIONS()+"&deviceType="+DevicesInfo+"&mac="+mac+"&sn="+sn+"&deviceCode="+deviceCode);
						 // send queues the request and returns at once, so doInBackground returns
						 // "" before any response arrives.
						 HttpUtils http = new HttpUtils();
						http.send(HttpRequest.HttpMethod.POST, Param.Url.getUrl(mContext).LOGIN_BY_MAC, params, new RequestCallBack<String>() {
							@Override
							public void onStart() {
								// The progress dialog is shown here but not dismissed in this
								// callback; dismissing it is left to callBack.
								DialogUtil.showProgressDialog(mContext);
								if (callBack != null) {
									callBack.onStart();
								}
							}

							@Override
							public void onFailure(HttpException exception,String message) {
								LogUtils.i(" loginByMac onFailure..." + message);
								if (callBack != null) {
									callBack.onFailure(exception, message);
								}
							}
							
							@Override
							public void onSuccess(ResponseInfo<String> response) {
								String result = response.result;
								LogUtils.i(" loginByMac result=="+result);
								if (GlobalMethod.isSucceedForHttpResponse(result)) {
									// The user JSON is nested twice, as in
									// {"info":{"info":{...user...}}}, and each level is read as a
									// string and parsed again.
									String datas = JSON.parseObject(result).getString("info");
									String userDatas = JSON.parseObject(datas).getString("info");
									User user = JSON.parseObject(userDatas, User.class);
									if (user != null) {
										ConstantUtil.HUAN_ID = user.huanid;
										MyApplication.getInstance().setUser(user);
										LogUtils.i("huanId=="+ConstantUtil.HUAN_ID+" user.huanid=="+user.huanid);
									}
								}

								// Called whether or not isSucceedForHttpResponse passed, so
								// callBack must check the result itself.
								if (callBack != null) {
									callBack.onSuccess(response);
								}

							}
						});
						return "";
					}

					@Override
					protected void onPostExecute(String result) {
						// A normal "" result does nothing here, because the HTTP callbacks report
						// the outcome. DOMY_ERRO is reported as a failure carrying an empty
						// HttpException.
						if (!result.isEmpty() && result.contains(Param.Value.DOMY_ERRO)) {
							if (callBack != null) {
								callBack.onFailure(new HttpException(), mContext.getString(R.string.login_domy_failure));
							}
						}
					}

				}.execute("");

			}
		}
	}
}
