/*
 * Asks the server whether a newer app version exists. If one does, it downloads the package into
 * the app's files directory and opens the system installer. onStartCommand starts a check only on
 * the first start command this instance receives. Every path through the check and the download
 * ends in stopSelf, whether it succeeds, fails or finds no update.
 */
package com.lorvirel.edu.lexue.frontend.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.IBinder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorvirel.edu.lexue.frontend.util.GlobalMethod;
import com.lorvirel.edu.lexue.frontend.util.Param;
import com.lorvirel.edu.lexue.frontend.util.UpdateTagSingleton;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;

/**
 * 版本更新：服务器上最新的 apk 比安装的新（versionCode）时下载它并打开安装器；检查结束后停止
 */
public class UpdateDownloadService extends Service {
	/**
	 * Set on the first start command and never cleared, so further starts while a check or
	 * download is running do not begin a second one.
	 */
	private boolean mChecking = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (!mChecking) {
			mChecking = true;
			checkUpdate();
		}
		// With START_NOT_STICKY the system does not recreate the service if its process is killed,
		// so an interrupted check is not retried until the next start.
		return START_NOT_STICKY;
	}

	private void checkUpdate() {
		RequestParams params = new RequestParams();
		// The request sends the fixed client code, the installed version name and the channel tag
		// read from the manifest.
		params.addBodyParameter(Param.Key.clientCode, UpdateTagSingleton.getEDU_VERSIONS());
		params.addBodyParameter(Param.Key.version, GlobalMethod.getVersionName(this));
		params.addBodyParameter(Param.Key.channel, UpdateTagSingleton.getUPDATE_TAG(this));
		GlobalMethod.loadData(Param.Url.getUrl(this).CHECK_APK_UPDATE, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				LogUtils.i("checkUpdate result==" + response.result);
				if (GlobalMethod.isSucceedForHttpResponse(response.result)) {
					JSONObject apk = JSON.parseObject(response.result).getJSONObject("info");
					// Only a strictly greater versionCode starts a download: a server value of 12
					// against an installed 11 downloads, while 11 against 11 stops the service. A
					// missing info object or a non-200 reply also ends in stopSelf.
					if (apk != null && apk.getIntValue("versionCode") > getVersionCode()) {
						download(apk.getString("fileName"));
						return;
					}
				}
				stopSelf();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.e("checkUpdate onFailure " + msg);
				stopSelf();
			}
		});
	}

	private void download(String fileName) {
		// The file name from the reply serves both as the local file name under getFilesDir and as
		// the path appended to the download root.
		File apk = new File(getFilesDir(), fileName);
		new HttpUtils().download(Param.Url.getUrl(this).APK_DOWNLOAD_ROOT + fileName, apk.getPath(),
				new RequestCallBack<File>() {
					@Override
					public void onSuccess(ResponseInfo<File> file) {
						Intent install = new Intent(Intent.ACTION_VIEW);
						install.setDataAndType(Uri.fromFile(file.result), "application/vnd.android.package-archive");
						// The new-task flag is needed because the install screen is started from a
						// Service, which has no task of its own.
						install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(install);
						stopSelf();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils.e("download apk onFailure " + msg);
						stopSelf();
					}
				});
	}

	private int getVersionCode() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Returns 0 if the package lookup fails, so any server versionCode above 0 then counts
			// as newer.
			return 0;
		}
	}
}
