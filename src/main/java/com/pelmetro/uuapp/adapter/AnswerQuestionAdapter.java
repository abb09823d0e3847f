/*
 * Binds a list of question-and-answer items into a RecyclerView, each row showing a title with an
 * answer that can be opened or closed. onCreateViewHolder inflates the row and VHolder finds its
 * three views once. onBindViewHolder fills the texts, then sets the answer's visibility and icon
 * from the position set opened. A click on the row or its icon flips the state and updates opened,
 * so a row rebuilt after scrolling comes back the way it was left.
 */
package com.pelmetro.uuapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmetro.uuapp.R;
import com.pelmetro.uuapp.bean.AnswerQuestionResBean;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 常见问题列表适配器
 */
public class AnswerQuestionAdapter extends RecyclerView.Adapter<AnswerQuestionAdapter.VHolder> {

    /**
     * Held by reference as passed in; a null list gives getItemCount() of zero, so nothing is
     * bound.
     */
    private List<AnswerQuestionResBean.DataBean> datas;

    /**
     * Positions of the questions whose answer is open, so a recycled holder shows the state of the
     * question it is bound to.
     */
    private Set<Integer> opened = new HashSet<>();

    public AnswerQuestionAdapter(List<AnswerQuestionResBean.DataBean> datas) {
        this.datas = datas;
    }

    @Override
    public VHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_answer_question_layout, null);
        return new VHolder(parent.getContext(), view);
    }

    @Override
    public void onBindViewHolder(final VHolder holder, final int position) {
        // Visibility and icon are set on every bind, in both states, because a recycled holder may
        // still show another row's answer; for example, if position 3 is open and its holder is
        // reused for closed position 10, the answer is set to GONE and the icon to R.mipmap.jia.
        AnswerQuestionResBean.DataBean data = datas.get(position);
        holder.tvTitle.setText(data.getTitle());
        holder.tvContent.setText(data.getContent());
        holder.tvContent.setVisibility(opened.contains(position) ? View.VISIBLE : View.GONE);
        holder.ivOpen.setImageDrawable(holder.context.getResources().getDrawable(opened.contains(position) ? R.mipmap.jian : R.mipmap.jia));
        // 点击展开或收起答案
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The open or closed state is kept by position in opened, not in the data item.
                if (holder.tvContent.getVisibility()== View.GONE){
                    opened.add(position);
                    holder.tvContent.setVisibility(View.VISIBLE);
                    holder.ivOpen.setImageDrawable(holder.context.getResources().getDrawable(R.mipmap.jian));
                }else {
                    opened.remove(position);
                    holder.tvContent.setVisibility(View.GONE);
                    holder.ivOpen.setImageDrawable(holder.context.getResources().getDrawable(R.mipmap.jia));
                }
            }
        };
        holder.ivOpen.setOnClickListener(onClickListener);
        holder.view.setOnClickListener(onClickListener);
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }


    /**
     * Keeps the parent's Context for loading the icon drawables, and the found views so a reused
     * holder skips findViewById.
     */
    public static class VHolder extends RecyclerView.ViewHolder {
        public View view;
        public Context context;
        public TextView tvTitle;
        public TextView tvContent;
        public ImageView ivOpen;

        public VHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
            this.view = itemView;

            tvTitle = (TextView) itemView.findViewById(R.id.answer_question_title);
            tvContent = (TextView) itemView.findViewById(R.id.answer_question_content);
            ivOpen = (ImageView) itemView.findViewById(R.id.answer_question_open);
        }
    }
}
