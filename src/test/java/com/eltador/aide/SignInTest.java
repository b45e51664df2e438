package com.eltador.aide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.eltador.aide.activity.LoginActivity;
import com.eltador.aide.activity.NavActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends BackendTest {
    @Test
    public void signInStoresTheClerkAndOpensTheTabs() throws Exception {
        LoginActivity login = Ui.signIn("zhangsan", "123456");
        Intent next = Ui.nextStarted(login);
        assertEquals(NavActivity.class.getName(), next.getComponent().getClassName());
        JSONObject data = new JSONObject(next.getStringExtra("data"));
        assertEquals("张三", data.getString("clerkname"));
        SharedPreferences prefs = login.getSharedPreferences("USER_INFO", Activity.MODE_PRIVATE);
        assertEquals(1001, prefs.getInt("ID", -1));
        assertEquals(data.toString(), prefs.getString("DATA", ""));
        assertEquals(1001, ApplicationController.userId);
    }

    @Test
    public void wrongPasswordShowsTheError() {
        LoginActivity login = Ui.signIn("zhangsan", "wrong");
        Ui.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && "用户名或密码错误".equals(text(ShadowDialog.getLatestDialog())));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    private static String text(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
