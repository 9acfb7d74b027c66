package info.android.bdai.model;

public class OrderDetailRowItem {
	private String id, product_id, rate, qty, amount, salesorders_id;

	public OrderDetailRowItem(String id, String product_id, String rate, String qty, String amount,
			String salesorders_id) {
		this.id = id;
		this.product_id = product_id;
		this.rate = rate;
		this.qty = qty;
		this.amount = amount;
		this.salesorders_id = salesorders_id;
	}

	public String getProduct_id() {
		return product_id;
	}

	public String getRate() {
		return rate;
	}

	public String getQty() {
		return qty;
	}

	public String getAmount() {
		return amount;
	}
}
