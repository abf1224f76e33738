package com.nortenex.jsq.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.Button;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TimeCountTest {

    @Test
    public void countdownLocksTheButtonAndShowsTheResendText() {
        Application context = RuntimeEnvironment.getApplication();
        Button button = new Button(context);
        EditText input = new EditText(context);
        TimeCount count = new TimeCount(button, input, context);

        count.start();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(count.isRun);
        assertFalse(button.isClickable());
        assertFalse(input.isEnabled());
        assertTrue(button.getText().toString().matches("Resend in 5\\ds"));

        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertFalse(count.isRun);
        assertTrue(button.isClickable());
        assertTrue(input.isEnabled());
        assertEquals("Resend", button.getText().toString());
    }
}
