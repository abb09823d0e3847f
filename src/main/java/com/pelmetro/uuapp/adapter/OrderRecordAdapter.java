/*
 * Fills list rows for order and trade records using the ViewHolder pattern, binding each OrderBean
 * into type, money, serial number, business number and time views. getView reuses the cached
 * holder of a recycled row, or inflates a new row and caches its views. The type and money are red
 * when the type message equals "提现" and black otherwise. The business number shows only when
 * is_consume() is true.
 */
package com.pelmetro.uuapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmetro.uuapp.R;
import com.pelmetro.uuapp.bean.model.OrderBean;

import java.util.List;

public class OrderRecordAdapter extends XYBaseAdapter<OrderBean> {
	private LayoutInflater inflater;
	private int position;

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
	public OrderRecordAdapter(List<OrderBean> data, Context context) {
		super(data, context);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		if (convertView == null) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_order_record_layout, null);
			holder = new ViewHolder();
			holder.type = (TextView) convertView.findViewById(R.id.type);
			holder.money = (TextView) convertView.findViewById(R.id.money);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.serialNumber = (TextView) convertView.findViewById(R.id.serialNumber);
			holder.businessNumber = (TextView) convertView.findViewById(R.id.businessNumber);
			convertView.setTag(holder);
		} else {
			holder = (OrderRecordAdapter.ViewHolder) convertView.getTag();
		}
		OrderBean content = data.get(position);
		holder.type.setText(content.getType_msg());
		// With a null type message, only the type text is set. The colours, money, serial number,
		// time and business number keep whatever this view last showed, or the layout's values for
		// a new view.
		if(content.getType_msg() != null){
				// Both branches set the colour, so a reused red row turns black again for any
				// other type.
				if(content.getType_msg().equals("提现")){
					holder.type.setTextColor(context.getResources().getColor(R.color.red));
					holder.money.setTextColor(context.getResources().getColor(R.color.red));
				}else{
					holder.type.setTextColor(context.getResources().getColor(R.color.black));
					holder.money.setTextColor(context.getResources().getColor(R.color.black));
				}
				// Visibility is set in both branches so that a reused row does not keep a business
				// number from an earlier record.
				if(content.is_consume()){
					holder.businessNumber.setVisibility(View.VISIBLE);
					holder.businessNumber.setText("业务单号 "+content.getOrder_no());
				}else{
					holder.businessNumber.setVisibility(View.GONE);
				}
				holder.money.setText(content.getMoney());
				holder.serialNumber.setText("流水号 "+content.getOut_trade_no());
				holder.time.setText(content.getTime());
		}
		return convertView;
	}
	static class ViewHolder {
		public TextView type;
		public TextView money;
		public TextView serialNumber;
		public TextView businessNumber;
		public TextView time;
	}
}
