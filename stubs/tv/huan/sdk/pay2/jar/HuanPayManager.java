// Plain stand-in for the Huan pay SDK (billing), which no registry serves: it keeps the payment it is handed and
// ends it unpaid; it never pays.
package tv.huan.sdk.pay2.jar;

import android.app.Activity;
import android.os.Handler;

public class HuanPayManager {

	public static final int STATE_UNPAID = 0;
	private static HuanPayManager instance;
	private Handler handler;
	/** The parameters of the last payment handed in. */
	public String payParameter;

	public static HuanPayManager getInstance(Activity activity, Handler handler) {
		if (instance == null) {
			instance = new HuanPayManager();
		}
		instance.handler = handler;
		return instance;
	}

	public void pay(String payParameter, final HuanCallback callback) {
		this.payParameter = payParameter;
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.callback(STATE_UNPAID, "unpaid");
			}
		});
	}

	public void destory() {
		handler = null;
	}
}
