/*
 * Binds each MessageBean to a row showing its title, content and a dot, reusing recycled rows
 * through a ViewHolder stored in the view's tag.
 */
package com.pelmetro.uuapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmetro.uuapp.R;
import com.pelmetro.uuapp.bean.model.MessageBean;

import java.util.List;

/**
 * 消息列表。status 不是 "1"（未读）时显示红点
 */
public class MessageRecordAdapter extends XYBaseAdapter<MessageBean> {

	public MessageRecordAdapter(List<MessageBean> data, Context context) {
		super(data, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates only when no recycled row is offered; the holder caches the child lookups so
		// later binds skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_message_layout, parent, false);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.message_title);
			holder.content = (TextView) convertView.findViewById(R.id.message_content);
			holder.dot = convertView.findViewById(R.id.message_dot);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MessageBean bean = data.get(position);
		holder.title.setText(bean.getTitle());
		holder.content.setText(bean.getContent());
		// Any status other than "1", including null, shows the dot, because equals is called on
		// the constant.
		holder.dot.setVisibility("1".equals(bean.getStatus()) ? View.GONE : View.VISIBLE);
		return convertView;
	}

	static class ViewHolder {
		public TextView title;
		public TextView content;
		public View dot;
	}
}
