/*
 * Pages through the user's borrow records. Each getBorrow() posts the current page with the device
 * id and stored token. A "2000" reply appends that page's records to the shared list and records
 * the total page count. Pull-to-refresh resets to page 1 and clears the list before fetching,
 * while pulling up at the bottom advances the page only while it is below the total. A "1005"
 * reply sends the user back to login.
 */
package com.pelmetro.uuapp.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmetro.uuapp.R;
import com.pelmetro.uuapp.adapter.BorrowRecordAdapter;
import com.pelmetro.uuapp.bean.GetOrderReqBean;
import com.pelmetro.uuapp.bean.GetOrderResBean;
import com.pelmetro.uuapp.bean.model.BorrowBean;
import com.pelmetro.uuapp.net.OkClient;
import com.pelmetro.uuapp.utils.AndroidUtils;
import com.pelmetro.uuapp.utils.Constants;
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
 * 功能：借伞记录
 */
public class BorrowRecordActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshView.OnLoadListener {

    /**
     * Backing list handed to the adapter; it is only appended to or cleared, never replaced, so
     * the adapter keeps seeing the same list.
     */
    private List<BorrowBean> datas = new ArrayList<>();
    /**
     * 1-based page number that getBorrow requests next.
     */
    private int page = 1;
    /**
     * 总页数，收到 "2000" 回复前为 0
     */
    private int max;
    private SwipeRefreshView refreshView;
    private BorrowRecordAdapter adapter;
    private TextView noRecord;

    @Override
    protected void initView() {
        setTitle("借伞记录");
        setRightLable(null);
        refreshView = (SwipeRefreshView) findViewById(R.id.refreshView);
        refreshView.setOnRefreshListener(this);
        refreshView.setOnLoadListener(this);
        noRecord = (TextView) findViewById(R.id.noRecord);
        ListView listView = (ListView) findViewById(R.id.listView);
        adapter = new BorrowRecordAdapter(datas, self);
        listView.setAdapter(adapter);
        getBorrow();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_borrow_record_layout;
    }

    @Override
    public void onClick(View v) {

    }

    private void getBorrow() {
        setLoadingDialog(2);
        GetOrderReqBean bean = new GetOrderReqBean();
        bean.setDeviceid(DeviceUtils.getDeviceId(self));
        bean.setAccess_token(SharedPrefUtils.getEntity("access_token"));
        bean.setP(page);
        OkClient.post(this, bean, Constants.order, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                L.e(s);
                // Both spinners are cleared before parsing, so they stop even when the status is
                // not "2000".
                setLoadingDialog(3);
                refreshView.setRefreshing(false);
                GetOrderResBean resBean = AndroidUtils.parseJson(AndroidUtils.jie(s), GetOrderResBean.class);
                if (resBean.getStatus().equals("2000")) {
                    max = Integer.parseInt(resBean.getAll_page());
                    // Appending rather than replacing lets load-more accumulate pages; onRefresh
                    // clears the list first so page 1 is not duplicated.
                    datas.addAll(resBean.getData());
                    adapter.notifyDataSetChanged();
                    // The empty-state text shows only when the list is still empty after this page
                    // is added.
                    noRecord.setVisibility(datas.isEmpty() ? View.VISIBLE : View.GONE);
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
        page = 1;
        datas.clear();
        adapter.notifyDataSetChanged();
        getBorrow();
    }

    @Override
    public void onLoad() {
        // 还有下一页才请求，最后一页之后只提示
        if (page < max) {
            page++;
            getBorrow();
        } else if (max > 0) {
            AndroidUtils.showToast(self, "别拉了，到底了");
        }
        // Cleared at once, because any request started here reports back through its own callback.
        refreshView.setLoading(false);
    }
}
