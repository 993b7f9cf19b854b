/*
 * Formats host calls as text: callTransaction joins region, transaction and data with colons, such
 * as CICSA:ORD1:x, and putMessage prints queue and text.
 */
package orders;

/** The host: its CICS transactions and MQ queues. */
public class TxGateway {

	private final String region;

	public TxGateway() {
		this("CICSA");
	}

	public TxGateway(String region) {
		super();
		this.region = region;
	}

	public String callTransaction(String transaction, String data) {
		return region + ":" + transaction + ":" + data;
	}

	public void putMessage(String queue, String text) {
		System.out.println(queue + " " + text);
	}

	public void ping() {
		putMessage("HOST.PING", "ping");
	}
}
