package com.veldalin.wholesale;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.veldalin.wholesale.menu.MenuActiviy;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

    private MainActivity loginWith(String user, String pass) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.userName)).setText(user);
        ((EditText) main.findViewById(R.id.passWord)).setText(pass);
        click(main.findViewById(R.id.btn_login));
        return main;
    }

    @Test
    public void goodLoginOpensTheMenu() {
        MainActivity main = loginWith(USER, PASS);
        assertTrue(main.isFinishing());
        assertEquals(MenuActiviy.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(USER, RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("user", ""));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        MainActivity main = loginWith(USER, "wrong");
        assertFalse(main.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
    }

    @Test
    public void versionIsShown() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("1.0.0", ((TextView) main.findViewById(R.id.version)).getText().toString());
    }
}
