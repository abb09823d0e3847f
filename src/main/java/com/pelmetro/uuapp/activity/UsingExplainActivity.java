/*
 * Help screen with three swipeable pages, for borrowing, returning and a question list, paired
 * with tabs. The first two pages are fixed layouts whose instruction sentence gets a style0 span
 * over part of the text. The third holds a RecyclerView filled by one POST to answerQuestionsList
 * made when the screen opens. A non-empty "three" extra in the launching intent opens the question
 * page directly, and MyPagerAdapter shows the three views built once in initView, taking tab
 * titles from mTitleList.
 */
package com.pelmetro.uuapp.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.pelmetro.uuapp.R;
import com.pelmetro.uuapp.adapter.AnswerQuestionAdapter;
import com.pelmetro.uuapp.bean.AnswerQuestionResBean;
import com.pelmetro.uuapp.bean.GetAnswerQuestionReqBean;
import com.pelmetro.uuapp.net.OkClient;
import com.pelmetro.uuapp.utils.AndroidUtils;
import com.pelmetro.uuapp.utils.DeviceUtils;
import com.pelmetro.uuapp.utils.L;
import com.pelmetro.uuapp.utils.SharedPrefUtils;
import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 使用说明
 */


public class UsingExplainActivity extends BaseActivity {

    private View view1, view2, view3;
    private ViewPager mViewPager;
    private List<String> mTitleList = new ArrayList<>();
    private List<View> mViewList = new ArrayList<>();
    private XTabLayout mTabLayout;
    private LayoutInflater mInflater;
    private TextView tv_back_2,text;
    private RecyclerView recyclerView;
    private AnswerQuestionAdapter mAQAdapter;
    /**
     * Handed to AnswerQuestionAdapter in initView3; it starts empty and the request callback
     * appends into it before notifying the adapter.
     */
    private List<AnswerQuestionResBean.DataBean> dataBeanList=new ArrayList<>();

    @Override
    protected void initView() {
        setTitle("使用说明");
        // Only whether this extra is empty is checked, never its value.
        String flag=getIntent().getStringExtra("three");
        mViewPager = (ViewPager) findViewById(R.id.vp_view);
        mTabLayout = (XTabLayout) findViewById(R.id.tabs);

        //初始化标题
        mTitleList.add("借伞");
        mTitleList.add("还伞");
        mTitleList.add("答疑");

        //找出整体布局xml对应的View
        mInflater = LayoutInflater.from(this);
        view1 = mInflater.inflate(R.layout.layout_borrow, null);
        text = (TextView) view1.findViewById(R.id.text);

        SpannableString styledText = new SpannableString("扫描伞柜屏幕上的二维码，蓝灯亮时，将对应的伞架上的 伞移至最前端");
        // Offsets 12 (inclusive) to 15 (exclusive) cover 蓝灯亮, the three characters after the first
        // full-width comma.
        styledText.setSpan(new TextAppearanceSpan(this, R.style.style0), 12, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setText(styledText, TextView.BufferType.SPANNABLE);

        view2 = mInflater.inflate(R.layout.layout_back, null);
        tv_back_2= (TextView) view2.findViewById(R.id.tv_back_2);

        SpannableString styledText2 = new SpannableString("请在蓝灯亮后10s内将伞移出感应区，否则还伞不成功，谢谢配合！");
        // Offsets 2 to 10 cover 蓝灯亮后10s内, the time limit the user has to meet.
        styledText2.setSpan(new TextAppearanceSpan(this, R.style.style0), 2, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_back_2.setText(styledText2, TextView.BufferType.SPANNABLE);

        view3 = mInflater.inflate(R.layout.layout_answer_qustion, null);
        // Must run before getAnswerQuestionList below, since its callback uses the mAQAdapter
        // created here.
        initView3(view3);


        //将要分页显示的View装入数组中
        mViewList.add(view1);
        mViewList.add(view2);
        mViewList.add(view3);


        //固定模式
        mTabLayout.setTabMode(1);
        //添加tab，名称为标题数组的值
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(0)));
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(1)));
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(2)));
        //viewpager加载adapter
        MyPagerAdapter mAdapter = new MyPagerAdapter(mViewList);
        mViewPager.setAdapter(mAdapter);
        //TabLayout加载viewpager
        mTabLayout.setupWithViewPager(mViewPager);
        //TabLayout加载adapter
        mTabLayout.setTabsFromPagerAdapter(mAdapter);

        if(!TextUtils.isEmpty(flag)){
            // Index 2 is the third page, the question list.
            mViewPager.setCurrentItem(2);
        }

        getAnswerQuestionList();


    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_using_explain_layout;
    }

    private void initView3(View view){
        LinearLayoutManager manager=new LinearLayoutManager(this);
        recyclerView= (RecyclerView) view.findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(manager);
        mAQAdapter=new AnswerQuestionAdapter(dataBeanList);
        recyclerView.setAdapter(mAQAdapter);

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Pager over a fixed list of prebuilt views: the same three View objects are reused, so
     * destroyItem only detaches a view and instantiateItem reattaches that same object.
     */
    private class MyPagerAdapter extends PagerAdapter {

        private List<View> mViewList;

        public MyPagerAdapter(List<View> list) {
            mViewList = list;
        }

        //销毁Item
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mViewList.get(position));
        }

        //根据位置获取对应的 Item
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mViewList.get(position));
            return mViewList.get(position);
        }

        //返回 Item 个数
        @Override
        public int getCount() {
            return mViewList.size();
        }

        //判断是否由对象生成界面
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // its key.
            return (view == object);
        }

        //返回每个 Item 对应的 title
        @Override
        public CharSequence getPageTitle(int position) {
            // Reads the outer mTitleList, so titles match pages only by index; both lists are
            // filled in the same order in initView.
            return mTitleList.get(position);
        }
    }

    private void getAnswerQuestionList(){
        // Paired with the calls passing 3 in both callbacks below, so success and error each reach
        // the same follow-up call.
        setLoadingDialog(2);
        GetAnswerQuestionReqBean bean=new GetAnswerQuestionReqBean();
        bean.setDeviceid(DeviceUtils.getDeviceId(self));
        bean.setAccess_token(SharedPrefUtils.getEntity("access_token"));

        OkClient.post(this, bean, "/index.php/App/UuApi/answerQuestionsList", new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                L.e(s);
                setLoadingDialog(3);
                // The body goes through AndroidUtils.jie before it is parsed as JSON into
                // AnswerQuestionResBean.
                AnswerQuestionResBean resBean= AndroidUtils.parseJson(AndroidUtils.jie(s), AnswerQuestionResBean.class);
                // Only status "2000" with non-null data fills the list; any other status leaves
                // the page empty with no message.
                if(resBean.getStatus().equals("2000")){
                    if(resBean.getDatas()!=null){
                        // Appends to the list the adapter was built with, then notifies it so the
                        // rows appear.
                        dataBeanList.addAll(resBean.getDatas());
                        mAQAdapter.notifyDataSetChanged();
                    }

                }

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                setLoadingDialog(3);

            }
        });
    }
}
