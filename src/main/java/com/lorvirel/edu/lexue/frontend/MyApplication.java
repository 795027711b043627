/*
 * Holds the process-wide application object and the current logged-in user. onCreate stores itself
 * in the static instance, so getInstance returns it anywhere after startup and null before. It
 * starts Xiaomi statistics only when the update tag contains "MIUI".
 */
package com.lorvirel.edu.lexue.frontend;

import android.app.Application;

import com.lorvirel.edu.lexue.frontend.bean.User;
import com.lorvirel.edu.lexue.frontend.util.UpdateTagSingleton;
import com.lidroid.xutils.util.LogUtils;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

public class MyApplication extends Application {

	private static MyApplication instance = null;
	/**
	 * Null until BaseActivity.loginByMac parses a user from a successful response and calls
	 * setUser.
	 */
	private User mUser;
	
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		LogUtils.i("Lexue3.0 Application onCreate...");
		String UPDATE_TAG = UpdateTagSingleton.getUPDATE_TAG(instance);
		if (UPDATE_TAG.contains("MIUI")) {
			MiStatInterface.initialize(this, "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY",
					UpdateTagSingleton.getUPDATE_TAG(MyApplication.this));
			MiStatInterface.setUploadPolicy(3, 0);
			MiStatInterface.enableLog();
			MiStatInterface.enableExceptionCatcher(true);
		}

	}

	public static MyApplication getInstance() {
		return instance;
	}
	
	public User getCurrentUser(){
		return mUser;
	}
	
	public void setUser(User user){
		this.mUser = user;
	}
}
