/*
 * Wraps a listener in a dynamic proxy that implements all of the listener's interfaces and
 * forwards every call to it unchanged. When a focus change reports gaining focus, the proxy plays
 * the focus sound first. bind stores the target and the context in fields that invoke reads later,
 * so bind must run before the proxy is used, and one handler serves one target at a time.
 */
package com.lorvirel.edu.lexue.frontend;

import android.content.Context;

import com.lorvirel.edu.lexue.frontend.util.SoundUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 给监听器加上焦点音效：bind 返回实现监听器全部接口的代理，获得焦点（onFocusChange 的 hasFocus 为 true）时先播放音效，再交给监听器
 */
public class FocusedSoundProxy implements InvocationHandler {
	private Object mTarget;
	private Context mContext;

	public Object bind(Object target, Context context) {
		mTarget = target;
		mContext = context;
		return Proxy.newProxyInstance(target.getClass().getClassLoader(), target.getClass().getInterfaces(), this);
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		// args[1] is the boolean hasFocus argument of onFocusChange(View, boolean), so the sound
		// plays only when focus is gained, not when it is lost.
		if ("onFocusChange".equals(method.getName()) && Boolean.TRUE.equals(args[1])) {
			SoundUtil.getInstance(mContext).playFocusSound();
		}
		try {
			return method.invoke(mTarget, args);
		} catch (InvocationTargetException e) {
			// Rethrows the listener's own exception instead of the reflection wrapper, so callers
			// see the same exception they would get without the proxy.
			throw e.getCause();
		}
	}
}
