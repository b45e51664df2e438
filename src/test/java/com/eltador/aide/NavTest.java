/*
 * Tests the screen reached after sign-in: the clerk card and backlog on the home tab, the manage
 * rows enabled by each account's grants with their count badges, tab switching, the update offered
 * by the version check, and the base data that NavActivity keeps in static arrays for the bill
 * forms. nav() is the entry point the other test classes reuse; it returns once tv_count has text,
 * taken as the sign that the home data has arrived. Tests change Backend.version or
 * Backend.refused and then sign in again, so the second sign-in sees what was set.
 */
package com.eltador.aide;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltador.aide.activity.EmployeeInfoActivity;
import com.eltador.aide.activity.FixAcceptActivity;
import com.eltador.aide.activity.FixBillInfoActivity;
import com.eltador.aide.activity.HouseListActivity;
import com.eltador.aide.activity.LoginActivity;
import com.eltador.aide.activity.NavActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class NavTest extends BackendTest {
    /** Signs in and opens the tabs, once the pending work is shown. */
    static NavActivity nav(String name, String pwd) {
        // Ui.signIn gives the login screen, and follow takes the NavActivity it started.
        NavActivity nav = Ui.follow(Ui.signIn(name, pwd), NavActivity.class);
        Ui.waitFor(() -> !((TextView) nav.findViewById(R.id.tv_count)).getText().toString().isEmpty());
        return nav;
    }

    /**
     * Takes a root view, so it reads the activity's decor view and a detached backlog row alike.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsTheClerkAndThePendingWork() {
        NavActivity nav = nav("zhangsan", "123456");
        assertEquals("张三", text(nav.getWindow().getDecorView(), R.id.tv_name));
        assertEquals("客服部", text(nav.getWindow().getDecorView(), R.id.tv_departmen));
        assertEquals("客服主管", text(nav.getWindow().getDecorView(), R.id.tv_place));
        assertEquals("1001", text(nav.getWindow().getDecorView(), R.id.tv_number));
        // Only the date format is checked, because the value is the current day.
        assertTrue(text(nav.getWindow().getDecorView(), R.id.tv_date).matches("\\d{4}年\\d+月\\d+日"));
        // The count badge matches the eight backlog entries.
        assertEquals("8", text(nav.getWindow().getDecorView(), R.id.tv_count));
        ListView backlog = nav.findViewById(R.id.lv_backlog);
        assertEquals(8, backlog.getAdapter().getCount());
        View first = backlog.getAdapter().getView(0, null, backlog);
        assertEquals("报修受理", text(first, R.id.tv_type));
        assertEquals("厨房水管漏水", text(first, R.id.tv_content));

        // getNextStartedActivity takes the intent off the queue, so each later check sees only the
        // next activity started.
        backlog.performItemClick(first, 0, 0);
        Intent open = shadowOf(nav).getNextStartedActivity();
        assertEquals(FixAcceptActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1", open.getStringExtra("id"));
        // The entry at position 7 is of another type and opens the bill screen instead of the
        // request screen.
        backlog.performItemClick(backlog.getAdapter().getView(7, null, backlog), 7, 7); // 维修任务: its bill
        open = shadowOf(nav).getNextStartedActivity();
        assertEquals(FixBillInfoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("2", open.getStringExtra("id"));

        Ui.click(nav.findViewById(R.id.rl_card));
        open = shadowOf(nav).getNextStartedActivity();
        assertEquals(EmployeeInfoActivity.class.getName(), open.getComponent().getClassName());
        // The card passes the clerk's number to the employee screen.
        assertEquals("1001", open.getStringExtra("number"));

        // Switching the account starts the login screen and finishes this one.
        Ui.click(nav.findViewById(R.id.btn_changelogin));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(nav).getNextStartedActivity().getComponent().getClassName());
        assertTrue(nav.isFinishing());
    }

    @Test
    public void manageEnablesTheGrantedRowsWithTheirBadges() {
        // This account is granted only some rows: the people and bill rows are enabled, the house
        // and request rows disabled.
        NavActivity nav = nav("lisi", "654321");
        assertTrue(nav.findViewById(R.id.rl_base_person).isEnabled());
        assertTrue(nav.findViewById(R.id.rl_cus_fix).isEnabled());
        assertFalse(nav.findViewById(R.id.rl_base_house).isEnabled());
        assertFalse(nav.findViewById(R.id.rl_cus_afix).isEnabled());

        // Signing in again within the same test with the other account, which has every row
        // enabled.
        NavActivity all = nav("zhangsan", "123456");
        assertTrue(all.findViewById(R.id.rl_cus_afix).isEnabled());
        assertEquals(View.VISIBLE, all.findViewById(R.id.tv_cus_afix_count).getVisibility());
        assertEquals("2", text(all.getWindow().getDecorView(), R.id.tv_cus_afix_count));
        assertEquals("2", text(all.getWindow().getDecorView(), R.id.tv_cus_merber_count));
        // Of the three badges checked, the bill badge is hidden while the request and member
        // badges show 2.
        assertEquals(View.GONE, all.findViewById(R.id.tv_cus_fix_count).getVisibility());
        Ui.click(all.findViewById(R.id.rl_base_house));
        assertEquals(HouseListActivity.class.getName(),
                shadowOf(all).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tabsSwitchByTapAndSwipe() {
        NavActivity nav = nav("zhangsan", "123456");
        ViewPager pager = nav.findViewById(R.id.vp_container);
        int red = nav.getResources().getColor(R.color.red_nav_tv);
        int gray = nav.getResources().getColor(R.color.gray_nav_tv);
        // Tapping the manage tab moves the pager to page 1 and recolors the labels.
        Ui.click(nav.findViewById(R.id.rl_manage));
        assertEquals(1, pager.getCurrentItem());
        assertEquals(red, ((TextView) ((RelativeLayout) nav.findViewById(R.id.rl_manage)).getChildAt(1)).getCurrentTextColor());
        assertEquals(gray, ((TextView) ((RelativeLayout) nav.findViewById(R.id.rl_home)).getChildAt(1)).getCurrentTextColor());
        pager.setCurrentItem(2); // as a swipe does
        // An always-true condition just lets Ui.waitFor run once before the colors are read.
        Ui.waitFor(() -> true);
        assertEquals(red, ((TextView) ((RelativeLayout) nav.findViewById(R.id.rl_count)).getChildAt(0)).getCurrentTextColor());
        assertEquals(gray, ((TextView) ((RelativeLayout) nav.findViewById(R.id.rl_manage)).getChildAt(0)).getCurrentTextColor());
        assertTrue(nav.findViewById(R.id.vp_container).isShown());
    }

    @Test
    public void aNewerVersionOffersTheUpdateAndDownloadsIt() {
        // At the backend's default version, no dialog is offered.
        nav("zhangsan", "123456");
        assertNull("same version: no offer", ShadowAlertDialog.getLatestAlertDialog());

        // Raising the backend's version makes the next sign-in offer an update.
        Backend.version = 2;
        NavActivity nav = nav("zhangsan", "123456");
        Ui.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("1.1版本更新", shadowOf(dialog).getTitle().toString());
        // Accepting downloads the package; Ui.nextStarted gives the install intent that follows.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent install = Ui.nextStarted(nav);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // The file named by the intent holds exactly what the backend served for version 2.
        assertEquals("apk of version 2", new String(readAll(apk)));
    }

    @Test
    public void baseDataFillsTheBillFormsLists() {
        nav("zhangsan", "123456");
        // The other arrays are read once these two are non-null.
        Ui.waitFor(() -> NavActivity.comCallStrs != null && NavActivity.callStrs != null);
        assertArrayEquals(new String[] {"水电", "门窗", "公共设施"}, NavActivity.mTypeStrs);
        assertEquals("1", NavActivity.fTypeModel[0].getCode());
        assertArrayEquals(new String[] {"未受理", "已受理", "已完成"}, NavActivity.stateStrs);
        assertArrayEquals(new String[] {"业主", "员工", "其他"}, NavActivity.ccomTypeStrs);
        assertEquals("2", NavActivity.comCallModel[1].getCode());

        // A second sign-in with bxdata.jsp refused makes the base data load fail.
        Backend.refused.add("wuye/bxdata.jsp");
        nav("zhangsan", "123456");
        // fTypeStrs shrinking to a single entry shows that the failed load has replaced the
        // earlier arrays.
        Ui.waitFor(() -> NavActivity.fTypeStrs.length == 1);
        assertEquals("a failed load leaves the repair's lists blank, not stale", "", NavActivity.fTypeModel[0].getCode());
    }

    /**
     * Wraps the IOException in an AssertionError, so the test fails with its cause without
     * declaring it.
     */
    private static byte[] readAll(File file) {
        try {
            return java.nio.file.Files.readAllBytes(file.toPath());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
