/*
 * Shows the user's messages in a paged list with pull-to-refresh and load-more. initView wires the
 * listeners, binds the adapter to datas and fetches page 1. getMessages posts the current page
 * and, on a "2000" reply, appends rows and stores the page count in max. onRefresh empties the
 * list and starts again from page 1, while onLoad moves to the next page only while page is below
 * max. Tapping a row sends a mark-read request and opens MessageDetailsActivity at the same time.
 * The back view and the system back key both finish with result code 100.
 */
package com.pelmetro.uuapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmetro.uuapp.R;
import com.pelmetro.uuapp.adapter.MessageRecordAdapter;
import com.pelmetro.uuapp.bean.GetUserInfoReqBean;
import com.pelmetro.uuapp.bean.MessageReadReqBean;
import com.pelmetro.uuapp.bean.MessageResBean;
import com.pelmetro.uuapp.bean.ResBean;
import com.pelmetro.uuapp.bean.model.MessageBean;
import com.pelmetro.uuapp.net.OkClient;
import com.pelmetro.uuapp.utils.AndroidUtils;
import com.pelmetro.uuapp.utils.DeviceUtils;
import com.pelmetro.uuapp.utils.L;
import com.pelmetro.uuapp.utils.SharedPrefUtils;
import com.pelmetro.uuapp.view.SwipeRefreshView;
import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 功能：消息中心
 */

public class MyMessageActivity extends BaseActivity implements SwipeRefreshView.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Handed to the adapter at creation; each change to it here is followed by
     * notifyDataSetChanged so the list redraws.
     */
    private List<MessageBean> datas = new ArrayList<>();
    /**
     * Page number, starting at 1, sent as text in the request's p field; onRefresh resets it and
     * onLoad raises it.
     */
    private int page = 1;
    private ListView listView;
    private SwipeRefreshView refreshView;
    private MessageRecordAdapter adapter;
    private TextView noRecord;

    @Override
    protected void initView() {
        setTitle("我的消息");
        setRightLable(null);
        listView = (ListView) findViewById(R.id.listView);
        refreshView = (SwipeRefreshView) findViewById(R.id.refreshView);
        noRecord = (TextView) findViewById(R.id.noRecord);
        findViewById(R.id.back).setOnClickListener(this);
        refreshView.setOnLoadListener(this);
        refreshView.setOnRefreshListener(this);
        adapter = new MessageRecordAdapter(datas, self);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The read request and the detail screen start together, so the detail screen does
                // not wait for the reply; position is captured so the reply marks the same row.
                getMessageReaded(datas.get(position).getId(),position);
                Bundle bundle=new Bundle();
                // The extra is stored under the key "message".
                bundle.putSerializable("message",datas.get(position));
                startActivity(MessageDetailsActivity.class,bundle);
            }
        });
        getMessages();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_message_layout;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                Intent intent = new Intent();
                // Uses the same result code 100 as onBackPressed, so the caller gets one result
                // whichever way the user leaves.
                setResult(100, intent);
                finish();
                break;
        }
    }

    /**
     * Page count from the last "2000" reply; it stays 0 until such a reply arrives, so onLoad
     * requests nothing more before then.
     */
    private int max;

    private void getMessages() {
        setLoadingDialog(2);
        GetUserInfoReqBean bean = new GetUserInfoReqBean();
        bean.setAccess_token(SharedPrefUtils.getEntity("access_token"));
        bean.setDeviceid(DeviceUtils.getDeviceId(self));
        // Sent as a decimal string, e.g. page 2 gives "2".
        bean.setP("" + page);
        OkClient.post(this, bean, "/index.php/App/UuApi/usermessage", new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                L.e(s);
                setLoadingDialog(3);
                // The spinner stops for every reply status, not only on success.
                refreshView.setRefreshing(false);
                // The raw reply goes through AndroidUtils.jie before it is parsed as JSON into
                // MessageResBean.
                MessageResBean resBean = AndroidUtils.parseJson(AndroidUtils.jie(s), MessageResBean.class);
                // "2000" appends a page. "0" only toggles the empty hint, and its count must be
                // numeric text or parseInt throws. "1005" sends the user to login. Any other
                // status only closes the loading dialog and the refresh spinner.
                if (resBean.getStatus().equals("2000")) {
                    max = resBean.getAllPage();
                    datas.addAll(resBean.getData());
                    adapter.notifyDataSetChanged();
                } else if (resBean.getStatus().equals("0")) {
                    if (Integer.parseInt(resBean.getCount()) == 0) {
                        noRecord.setVisibility(View.VISIBLE);
                    } else {
                        noRecord.setVisibility(View.GONE);
                    }
                } else if (resBean.getStatus().equals("1005")) {
                    AndroidUtils.ToLogin(self);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                setLoadingDialog(3);
                refreshView.setRefreshing(false);
            }
        });
    }

    /**
     * Reports one message id as read; on "2000" it sets that row's status to "1" locally so the
     * row redraws without fetching the list again.
     */
    private void getMessageReaded(String id, final int position) {
        setLoadingDialog(2);
        MessageReadReqBean bean = new MessageReadReqBean();
        bean.setAccess_token(SharedPrefUtils.getEntity("access_token"));
        bean.setDeviceid(DeviceUtils.getDeviceId(self));
        bean.setId(id);
        OkClient.post(this, bean, "/index.php/App/UuApi/savemessagestatus", new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                L.e(s);
                setLoadingDialog(3);
                ResBean resBean = AndroidUtils.parseJson(AndroidUtils.jie(s), ResBean.class);
                if (resBean.getStatus().equals("2000")) {
                    datas.get(position).setStatus("1");
                    adapter.notifyDataSetChanged();
                } else if (resBean.getStatus().equals("1005")) {
                    AndroidUtils.ToLogin(self);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                setLoadingDialog(3);
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        setResult(100, intent);
        finish();
    }

    @Override
    public void onRefresh() {
        // getMessages only appends, so without this clear a refresh would show page 1 a second
        // time below the old rows.
        datas.clear();
        adapter.notifyDataSetChanged();
        page = 1;
        getMessages();
    }

    @Override
    public void onLoad() {
        // Example: with max 3 and page 2 page 3 is requested; at page 3 only the toast shows. The
        // toast is skipped while max is 0, so an empty list shows nothing.
        if (page < max) {
            page++;
            getMessages();
            // The load indicator is cleared as soon as the request is sent, not when its reply
            // comes back.
            refreshView.setLoading(false);
        } else {
            if (max > 0) {
                AndroidUtils.showToast(self, "别拉了，到底了");
            }
            refreshView.setLoading(false);
        }
    }
}
