// Stand-in for Umipay's init callback: the result of initSDK.
package net.umipay.android.interfaces;

public interface InitCallbackListener {
	void onInitCallback(int code, String message);
}
