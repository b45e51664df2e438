package com.eltador.aide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eltador.aide.activity.LoginActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

/** Drives the app as a person would, against the backend replacement. */
public final class Ui {
    private Ui() {
    }

    /** Runs the main looper until the condition holds (Volley answers on the main looper). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the next activity that a started, and returns the intent that started it. */
    public static Intent nextStarted(Activity a) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();
    /** a started activity -> its parent, and the intent when started for a result */
    private static final Map<Activity, Object[]> parents = new HashMap<>();

    /** Launches an activity with the intent, through its whole start. */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    /** Starts the activity that a started next. */
    public static <T extends Activity> T follow(Activity a, Class<T> type) {
        Intent intent = nextStarted(a);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T child = launch(type, intent);
        parents.put(child, new Object[] {a, null});
        return child;
    }

    /** Starts the activity that a started for a result. */
    public static <T extends Activity> T followForResult(Activity a, Class<T> type) {
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivityForResult()) != null);
        shadowOf(a).getNextStartedActivity();
        assertEquals(type.getName(), next[0].intent.getComponent().getClassName());
        T child = launch(type, next[0].intent);
        parents.put(child, new Object[] {a, next[0].intent});
        return child;
    }

    /** Once a followed activity has finished: its parent gets the result, if asked for, and resumes. */
    public static void back(Activity child) {
        waitFor(child::isFinishing);
        Object[] parent = parents.get(child);
        Activity a = (Activity) parent[0];
        ActivityController<?> controller = controllers.get(a);
        controller.pause();
        if (parent[1] != null) {
            shadowOf(a).receiveResult((Intent) parent[1], shadowOf(child).getResultCode(),
                    shadowOf(child).getResultIntent());
        }
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pauses and resumes an activity, as when the person comes back to it. */
    public static void reopen(Activity a) {
        controllers.get(a).pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The SweetAlertDialog showing now, once it shows. */
    public static Dialog dialog(String title) {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && title.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.title))
                        .getText().toString()));
        return ShadowDialog.getLatestDialog();
    }

    /** Whether a loading dialog shows. */
    public static boolean loading() {
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && "正在加载数据，请稍后......"
                .equals(((TextView) d.findViewById(android.R.id.title)).getText().toString()));
    }

    /** Clicks the row of a list at the position. */
    public static void clickRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types a name and password into the launcher, signs in and returns the screen it opens. */
    public static LoginActivity signIn(String name, String pwd) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_name)).setText(name);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(pwd);
        click(login.findViewById(R.id.btn_login));
        return login;
    }

    public static void click(View v) {
        assertNotNull(v);
        assertTrue("not clickable", v.isEnabled());
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Backend backend() throws Exception {
        controllers.clear();
        parents.clear();
        return Backend.start();
    }
}
