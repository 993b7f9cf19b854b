/*
 * Runs transaction ORD1 with the trimmed order, posts the reply to queue ORDERS.OUT and returns
 * it.
 */
package orders;

public class OrderEntry {

	private static final String QUEUE = "ORDERS.OUT";

	private final TxGateway gateway = new TxGateway();

	public String place(String order) {
		String reply = gateway.callTransaction("ORD1", order.trim());
		gateway.putMessage(QUEUE, reply);
		return reply;
	}
}
