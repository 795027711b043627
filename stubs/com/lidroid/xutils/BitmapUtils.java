// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: downloads and decodes an image on a
// worker thread and shows it (an ImageView's image, another view's background), or hands it to a callback.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BitmapUtils {

	private final Context context;
	private final BitmapDisplayConfig defaultDisplayConfig = new BitmapDisplayConfig();

	public BitmapUtils(Context context) {
		this.context = context;
	}

	public BitmapUtils configDefaultLoadingImage(int resId) {
		defaultDisplayConfig.setLoadingDrawable(context.getResources().getDrawable(resId));
		return this;
	}

	public BitmapUtils configDefaultLoadFailedImage(int resId) {
		defaultDisplayConfig.setLoadFailedDrawable(context.getResources().getDrawable(resId));
		return this;
	}

	public <T extends View> void display(T container, String uri) {
		display(container, uri, null);
	}

	public <T extends View> void display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
		final BitmapDisplayConfig config = defaultDisplayConfig;
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		show(container, config.getLoadingDrawable());
		// Each call downloads and decodes the image afresh in this stub, with no memory or disk
		// cache, unlike xUtils, whose BitmapUtils caches loaded bitmaps.
		HttpUtils.EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					HttpHandler.copy(HttpHandler.connect(HttpRequest.HttpMethod.GET, uri, null).getInputStream(), bytes);
					bitmap = BitmapFactory.decodeByteArray(bytes.toByteArray(), 0, bytes.size());
				} catch (IOException e) {
					// shown as failed below
				}
				final Bitmap loaded = bitmap;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (loaded == null && callBack != null) {
							callBack.onLoadFailed(container, uri, config.getLoadFailedDrawable());
						} else if (loaded == null) {
							show(container, config.getLoadFailedDrawable());
						} else if (callBack != null) {
							callBack.onLoadCompleted(container, uri, loaded, config, BitmapLoadFrom.URI);
						} else {
							show(container, new BitmapDrawable(context.getResources(), loaded));
						}
					}
				});
			}
		});
	}

	@SuppressWarnings("deprecation")
	private static void show(View container, Drawable drawable) {
		if (drawable == null) {
			return;
		}
		if (container instanceof ImageView) {
			((ImageView) container).setImageDrawable(drawable);
		} else {
			container.setBackgroundDrawable(drawable);
		}
	}
}
