// Stand-in for Umipay's pay view callback: 1 is paid, 2 is failed.
package net.umipay.android.interfaces;

public interface PayProcessListener {
	void OnPayProcess(int status);
}
