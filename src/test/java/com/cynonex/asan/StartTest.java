/*
 * Checks what OTPActivity does at launch, based on the saved login preferences. With nothing
 * saved, the sign-in views show and the activity stays open. LoginStatus "done" with PendingDate
 * "3" forwards to the dashboard and finishes the activity. PendingDate "0" stays on sign-in and
 * stores ExpDays. Each test writes its preferences before building the activity, because the
 * decision is taken during setup.
 */
package com.cynonex.asan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.cynonex.asan.utility.SharedPre;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsSignIn() {
        OTPActivity activity = Robolectric.buildActivity(OTPActivity.class).setup().get();
        assertNotNull((EditText) activity.findViewById(R.id.input_name));
        Button send = (Button) activity.findViewById(R.id.btnSend);
        assertTrue(send.isShown());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void signedInInstallOpensDashboard() {
        SharedPre pre = new SharedPre(RuntimeEnvironment.getApplication());
        pre.setValues("LoginStatus", "done");
        pre.setValues("PendingDate", "3");
        // Closes the preferences before the activity is built, so that its startup reads the
        // values just written.
        pre.close();
        ActivityController<OTPActivity> controller = Robolectric.buildActivity(OTPActivity.class).setup();
        // The next started activity is read straight after setup with no waiting, which shows the
        // forward happens during setup itself.
        Intent next = Shadows.shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(DashBoardActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void expiredOfflineDaysAskForSignInAgain() {
        SharedPre pre = new SharedPre(RuntimeEnvironment.getApplication());
        pre.setValues("LoginStatus", "done");
        pre.setValues("PendingDate", "0");
        pre.close();
        OTPActivity activity = Robolectric.buildActivity(OTPActivity.class).setup().get();
        assertTrue(!activity.isFinishing());
        // The expired case records ExpDays as "0" while keeping the sign-in screen.
        assertEquals("0", new SharedPre(activity).getStrValues("ExpDays"));
    }
}
