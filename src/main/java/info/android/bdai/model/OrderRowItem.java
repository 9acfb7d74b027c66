package info.android.bdai.model;

public class OrderRowItem {
	private String product_id, qty, created_date, total_amount;

	public OrderRowItem(String product_id, String qty, String created_date, String total_amount) {
		this.product_id = product_id;
		this.qty = qty;
		this.created_date = created_date;
		this.total_amount = total_amount;
	}

	public String getProduct_id() {
		return product_id;
	}

	public String getQty() {
		return qty;
	}

	public String getCreated_date() {
		return created_date;
	}

	public String getTotal_amount() {
		return total_amount;
	}
}
