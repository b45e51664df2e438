package com.eltador.aide;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.eltador.aide.activity.LoginActivity;
import com.eltador.aide.activity.NavActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

/**
 * The start command (see README): signs in with -Daccount=name:password against the backend
 * replacement and saves the screen it reaches as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        String account = System.getProperty("account");
        assertNotNull("give the account as -Daccount=name:password", account);
        Backend backend = Backend.start();
        String[] parts = account.split(":", 2);
        LoginActivity login = Ui.signIn(parts[0], parts.length > 1 ? parts[1] : "");
        Intent[] next = new Intent[1];
        Ui.waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null
                || ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && "错误提示".equals(((android.widget.TextView) ShadowDialog.getLatestDialog()
                        .findViewById(android.R.id.title)).getText().toString()));
        View screen;
        if (next[0] != null) {
            NavActivity nav = Ui.launch(NavActivity.class, next[0]);
            Ui.waitFor(() -> nav.findViewById(R.id.lv_backlog).getVisibility() == View.VISIBLE
                    && ((android.widget.ListView) nav.findViewById(R.id.lv_backlog)).getAdapter() != null
                    || nav.findViewById(R.id.tv_nlist).getVisibility() == View.VISIBLE);
            screen = nav.getWindow().getDecorView();
        } else {
            screen = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        }
        save(screen, "target/start.png");
        backend.stop();
    }

    static void save(View view, String path) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + path);
    }
}
