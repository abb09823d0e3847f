/*
 * PayResult reads "key={value}" pairs joined by semicolons, in any order. Braces keep semicolons
 * and equals signs inside a value, as in the sign "a;b=c". Empty braces give "", and a missing
 * status gives null.
 */
package com.pelmetro.uuapp.utils;

import com.pelmetro.uuapp.AppTestBase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class PayResultTest extends AppTestBase {

    @Test
    public void readsStatusAndResultWhateverTheyHold() {
        String result = "{\"alipay_trade_app_pay_response\":{\"code\":\"10000\",\"out_trade_no\":\"P1\"},"
                + "\"sign\":\"a;b=c\",\"sign_type\":\"RSA2\"}";
        PayResult paid = new PayResult("resultStatus={9000};memo={};result={" + result + "}");
        assertEquals("9000", paid.getResultStatus());
        assertEquals(result, paid.getResult());
        PayResult cancelled = new PayResult("memo={用户中途取消};result={};resultStatus={6001}");
        assertEquals("6001", cancelled.getResultStatus());
        assertEquals("", cancelled.getResult());
        assertNull(new PayResult("").getResultStatus());
    }
}
