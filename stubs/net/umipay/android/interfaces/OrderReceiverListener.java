// Stand-in for Umipay's order receiver: it returns the orders that it handled.
package net.umipay.android.interfaces;

import java.util.List;

public interface OrderReceiverListener {
	List onReceiveOrders(List orders);
}
