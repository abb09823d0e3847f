/*
 * Checks the personal info screen against the member record the stub server keeps. The screen
 * shows nickname, real-name state and WeChat binding. A nickname typed in the dialog is saved
 * trimmed, both on screen and on the server. A WeChat binding made through the API can be removed
 * from the screen, after which tapping the row only toasts "未绑定". member() reads the record back
 * through memberInfo so each change is confirmed on the server side.
 */
package com.pelmetro.uuapp.activity;

import android.app.Dialog;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.pelmetro.uuapp.AppTestBase;
import com.pelmetro.uuapp.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static com.pelmetro.uuapp.ScreenActions.api;
import static org.junit.Assert.assertEquals;

public class PersonInfoActivityTest extends AppTestBase {

    static JsonObject member(StubServer server, String token) {
        return api(server, "memberInfo", "{\"access_token\":\"" + token + "\"}").getAsJsonObject("datalist");
    }


    @Test
    public void showsMemberInfoAndChangesNickname() {
        String token = login();
        PersonInfoActivity screen = start(PersonInfoActivity.class);
        waitUntil(() -> text(screen, R.id.nickname).equals("小雨"));
        assertEquals("未认证", text(screen, R.id.real_name_vertify_status));
        assertEquals("未绑定", text(screen, R.id.open_id_vertify_status));
        screen.findViewById(R.id.layout_nickname_change).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.nickname_et)).setText(" 阿杰 ");
        dialog.findViewById(R.id.contact).performClick();
        assertEquals(false, dialog.isShowing());
        waitUntil(() -> text(screen, R.id.nickname).equals("阿杰"));
        assertEquals("阿杰", member(server, token).get("wechat_nickname").getAsString());
    }

    @Test
    public void unbindsWeChat() {
        // The binding is set up through the API before login: an SMS code is requested with action
        // "3", then wechatregister ties an openid to the phone using the code the stub server
        // recorded.
        api(server, "Sendsmscode", "{\"phone\":\"" + PHONE + "\",\"action\":\"3\"}");
        api(server, "wechatregister", "{\"phone\":\"" + PHONE + "\",\"smscode\":\"" + server.lastCode(PHONE) + "\",\"wechat_openid\":\"wx-openid-1\"}");
        String token = login();
        PersonInfoActivity screen = start(PersonInfoActivity.class);
        waitUntil(() -> text(screen, R.id.open_id_vertify_status).equals("微信"));
        screen.findViewById(R.id.layout_open_id_status).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        waitForToast("成功解绑");
        waitUntil(() -> text(screen, R.id.open_id_vertify_status).equals("未绑定"));
        assertEquals(0, member(server, token).get("openid_exists").getAsInt());
        screen.findViewById(R.id.layout_open_id_status).performClick();
        assertEquals("未绑定", ShadowToast.getTextOfLatestToast());
    }
}
