/*
 * Fills list rows for borrow records using the ViewHolder pattern. getView inflates a row only
 * when it gets no recycled view, keeps the looked-up views in a ViewHolder stored as the row's
 * tag, and then binds the BorrowBean at that position. A record with status "1" hides the return
 * section and shows the borrow time and order number. Any other status also shows the return time,
 * plus the money block when money is not empty.
 */
package com.pelmetro.uuapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmetro.uuapp.R;
import com.pelmetro.uuapp.bean.model.BorrowBean;

import java.util.List;

public class BorrowRecordAdapter extends XYBaseAdapter<BorrowBean> {
	private LayoutInflater inflater;
	/**
	 * Set and read only through setPosition and getPosition; getView uses its own position
	 * parameter.
	 */
	private int position;

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
	public BorrowRecordAdapter(List<BorrowBean> data, Context context) {
		super(data, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		// The holder rides in the view's tag, so a recycled row only needs getTag and the cast.
		if (convertView == null) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_borrow_layout, null);
			holder = new ViewHolder();
			holder.return_time = (TextView) convertView.findViewById(R.id.return_time);
			holder.borrow_time = (TextView) convertView.findViewById(R.id.borrow_time);
			holder.magin =convertView.findViewById(R.id.magin);
			holder.return_top = (RelativeLayout) convertView.findViewById(R.id.return_top);
			holder.order_no = (TextView) convertView.findViewById(R.id.order_no);
			holder.lin_money = (LinearLayout) convertView.findViewById(R.id.lin_money);
			holder.money = (TextView) convertView.findViewById(R.id.tv_money);
			convertView.setTag(holder);
		} else {
			holder = (BorrowRecordAdapter.ViewHolder) convertView.getTag();
		}
		BorrowBean content = data.get(position);

		// Both branches set return_top and magin, because a recycled row may come from a record of
		// the other status; without that, a "1" row could still show the previous row's return
		// section.
		if (content.getStatus().equals("1")) {
			holder.return_top.setVisibility(View.GONE);
			holder.magin.setVisibility(View.VISIBLE);
			holder.borrow_time.setText(content.getBorrow_time());
			holder.order_no.setText("业务单号："+content.getOrder_num());
		} else {
			holder.return_top.setVisibility(View.VISIBLE);
			holder.magin.setVisibility(View.GONE);
			holder.borrow_time.setText(content.getBorrow_time());
			holder.order_no.setText("业务单号："+content.getOrder_num());
			holder.return_time.setText(content.getReturn_time());
			// TextUtils.isEmpty is true for null and for "", and in either case the money block is
			// hidden rather than showing blank text.
			if (TextUtils.isEmpty(content.getMoney())){
				holder.lin_money.setVisibility(View.GONE);
			}else {
				holder.lin_money.setVisibility(View.VISIBLE);
				holder.money.setText(content.getMoney());
			}
		}
		return convertView;
	}
	static class ViewHolder {
		public TextView borrow_time;
		public TextView return_time;
		public View magin;
		public RelativeLayout return_top;
		public TextView order_no;
		public LinearLayout lin_money;
		public TextView money;
	}
}
