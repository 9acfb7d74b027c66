package info.android.bdai.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import info.android.bdai.model.OrderDetailRowItem;

import java.util.List;

/** Lists one order's lines: product, rate, qty and amount, one row each. */
public class prodetail_adapter extends ArrayAdapter<OrderDetailRowItem> {
	private int resource;

	public prodetail_adapter(Context context, int resource, List<OrderDetailRowItem> items) {
		super(context, resource, items);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderDetailRowItem item = getItem(position);
		return prodetail_list_adapter.row(getContext(), resource, convertView, parent,
				item.getProduct_id(), "Rate: " + item.getRate(), "Qty: " + item.getQty(),
				"Amount: " + item.getAmount());
	}
}
