/*
 * Shows the user's trade records in a paged list with pull-to-refresh and load-more. initView
 * wires the listeners, binds the adapter to datas and loads page 1 through getOrder. Each reply
 * that carries all_page updates max, and a "2000" reply sets the empty hint from count and appends
 * the rows. onRefresh empties the list and restarts at page 1, while onLoad parses max to decide
 * whether a next page exists.
 */
package com.pelmetro.uuapp.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmetro.uuapp.R;
import com.pelmetro.uuapp.adapter.OrderRecordAdapter;
import com.pelmetro.uuapp.bean.GetTradelistReqBean;
import com.pelmetro.uuapp.bean.GetTradelistResBean;
import com.pelmetro.uuapp.bean.model.OrderBean;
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
 * 功能：历史订单
 */

public class OrderRecordActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshView.OnLoadListener {

    /**
     * Handed to the adapter at creation; every change here is followed by notifyDataSetChanged.
     */
    private List<OrderBean> datas = new ArrayList<>();
    private int page = 1;
    private ListView listView;
    private SwipeRefreshView refreshView;
    private OrderRecordAdapter adapter;
    private TextView noRecord;

    @Override
    protected void initView() {
        setTitle("交易记录");
        setRightLable(null);
        refreshView = (SwipeRefreshView) findViewById(R.id.refreshView);
        refreshView.setOnRefreshListener(this);
        noRecord = (TextView) findViewById(R.id.noRecord);
        refreshView.setOnLoadListener(this);
        listView = (ListView) findViewById(R.id.order_listView);
        adapter = new OrderRecordAdapter(datas, self);
        listView.setAdapter(adapter);
        getOrder();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_record_layout;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * max is the total page count as text. It is "0" until a reply carries a page count, and each
     * reply that carries one replaces it; onLoad parses it.
     */
    private String max = "0";

    private void getOrder() {
        setLoadingDialog(2);
        GetTradelistReqBean bean = new GetTradelistReqBean();
        bean.setDeviceid(DeviceUtils.getDeviceId(self));
        bean.setAccess_token(SharedPrefUtils.getEntity("access_token"));
        // Sent as text in the page field, e.g. page 3 gives "3".
        bean.setPage("" + page);
        OkClient.post(this, bean, "/index.php/App/UuApi/getTradelist", new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                L.e(s);
                setLoadingDialog(3);
                refreshView.setRefreshing(false);
                GetTradelistResBean resBean = AndroidUtils.parseJson(AndroidUtils.jie(s), GetTradelistResBean.class);
                // max is updated before the status is checked, so a reply carrying all_page
                // changes the page limit even when its status is not "2000".
                if (resBean.getAll_page() != null) {
                    max = resBean.getAll_page();
                }
                if (resBean.getStatus().equals("2000")) {
                    // count must be numeric text or parseInt throws; the hint is set before the
                    // rows are appended.
                    if (Integer.parseInt(resBean.getCount())==0){
                        noRecord.setVisibility(View.VISIBLE);
                    }else {
                        noRecord.setVisibility(View.GONE);
                    }
                    // Rows are appended after the existing ones, which is why onRefresh clears
                    // datas first.
                    datas.addAll(resBean.getData());
                    adapter.notifyDataSetChanged();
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

    @Override
    public void onRefresh() {
        // page is reset before getOrder runs, so the refresh request asks for page 1.
        page = 1;
        datas.clear();
        adapter.notifyDataSetChanged();
        getOrder();
    }

    @Override
    public void onLoad() {
        // Example: with max "2" and page 1 page 2 is requested; at page 2 only the toast shows. The
        // toast is skipped when max is "0", so an empty history shows nothing.
        if (page < Integer.parseInt(max)) {
            page++;
            getOrder();
            // The load indicator is cleared right after the request is sent, not when the reply
            // arrives.
            refreshView.setLoading(false);
        } else {
            if (Integer.parseInt(max) > 0) {
                AndroidUtils.showToast(self, "别拉了，到底了");
            }
            refreshView.setLoading(false);
        }
    }

}
