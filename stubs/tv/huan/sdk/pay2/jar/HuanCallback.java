// Plain stand-in for the Huan pay SDK, which no registry serves: the end of a payment (state 1 is paid).
package tv.huan.sdk.pay2.jar;

public interface HuanCallback {
	void callback(int state, String log);
}
