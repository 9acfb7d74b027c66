package info.android.bdai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import info.android.bdai.R;
import info.android.bdai.model.OrderRowItem;

import java.util.List;

/** Lists the customer's orders: product, date, qty and total, one row each. */
public class prodetail_list_adapter extends ArrayAdapter<OrderRowItem> {
	private int resource;

	public prodetail_list_adapter(Context context, int resource, List<OrderRowItem> items) {
		super(context, resource, items);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderRowItem item = getItem(position);
		return row(getContext(), resource, convertView, parent, item.getProduct_id(),
				"Date: " + item.getCreated_date(), "Qty: " + item.getQty(),
				"Total: " + item.getTotal_amount());
	}

	/** Fills the row layout's product, info, quantity and amount views. */
	static View row(Context context, int resource, View convertView, ViewGroup parent,
			String product, String info, String quantity, String amount) {
		View row = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(resource, parent, false);
		((TextView) row.findViewById(R.id.product)).setText(product);
		((TextView) row.findViewById(R.id.info)).setText(info);
		((TextView) row.findViewById(R.id.quantity)).setText(quantity);
		((TextView) row.findViewById(R.id.amount)).setText(amount);
		return row;
	}
}
