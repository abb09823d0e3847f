/*
 * Response whose only added field is data, a LunXunBean that is null until setData is called.
 */
package com.pelmetro.uuapp.bean;

import com.pelmetro.uuapp.bean.model.LunXunBean;

public class LunXunResBean extends ResBean{
    private LunXunBean data;

    public LunXunBean getData() {
        return data;
    }

    public void setData(LunXunBean data) {
        this.data = data;
    }
}
