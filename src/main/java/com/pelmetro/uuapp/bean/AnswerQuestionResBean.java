/*
 * Reply whose list field is named datas, not data, with each entry holding a title and its content
 * text; status and message come from ResBean.
 */
package com.pelmetro.uuapp.bean;

import java.util.List;

/**
 * 常见问题返回
 */
public class AnswerQuestionResBean extends ResBean {

    private List<DataBean> datas;

    public List<DataBean> getDatas() {
        return datas;
    }

    public static class DataBean {

        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
