/*
 * Builds a two-line bill: the reply of a BILL order placed through OrderEntry, then a BIL1
 * transaction reply from region CICSB.
 */
package orders;

public class Billing {

	private final OrderEntry entry;

	public Billing(OrderEntry entry) {
		this.entry = entry;
	}

	public String[] bill(String customer) {
		String[] lines = new String[2];
		lines[0] = entry.place("BILL " + customer);
		lines[1] = new TxGateway("CICSB").callTransaction("BIL1", customer);
		return lines;
	}
}
