/*
 * Shows the title and content of the MessageBean passed under the "message" extra.
 */
package com.pelmetro.uuapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelmetro.uuapp.R;
import com.pelmetro.uuapp.bean.model.MessageBean;

public class MessageDetailsActivity extends BaseActivity {
    private TextView title;
    private TextView content;
    private Bundle bundle;
    private MessageBean bean;

    @Override
    protected void initView() {
        setTitle("消息详情");
        setRightLable(null);
        title= (TextView) findViewById(R.id.title_tv);
        content= (TextView) findViewById(R.id.content);
        // The launching intent must carry extras. If it has no "message" entry, the two views keep
        // their layout text.
        bean = (MessageBean) getIntent().getExtras().get("message");
        if (bean!=null){
            title.setText(bean.getTitle());
            content.setText(bean.getContent());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_details_layout;
    }

    @Override
    public void onClick(View view) {

    }
}
