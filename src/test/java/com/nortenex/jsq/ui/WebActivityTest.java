package com.nortenex.jsq.ui;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.nortenex.jsq.R;
import com.nortenex.jsq.standin.AppHost;
import com.nortenex.jsq.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

/**
 * The buy page against the stand-in server. WebView runs no JavaScript here, so the test calls the
 * page's bridge as buy.html's script does and reads what the app evaluates back into the page.
 */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void buyPageGetsThePlansUnderItsOwnApiNameAndBuysOne() throws Exception {
        StandInServer server = StandInServer.shared();
        AppHost host = new AppHost();
        String user = StandInSteps.newName();
        StandInSteps.loggedIn(host, server, user, "password1");
        host.click("main_view_normal_buy");
        assertTrue(host.await(() -> host.top() instanceof WebActivity, 3000));
        ShadowWebView page = shadowOf((WebView) host.find("web_view", 0));
        Object bridge = page.getJavascriptInterface("JsBridge");
        Method request = bridge.getClass().getMethod("request", String.class, String.class);
        request.setAccessible(true);

        request.invoke(bridge, "user_get_plans", "{\"currency\":\"USD\"}");
        assertTrue(host.await(() -> String.valueOf(page.getLastEvaluatedJavascript()).startsWith("window.onAppReply(\"user_get_plans\","), 12000));
        assertTrue(page.getLastEvaluatedJavascript().contains("Premium 30 days"));

        request.invoke(bridge, "user_pay", "{\"plan_id\":\"2\",\"pay_count\":\"1\",\"currency\":\"USD\",\"pay_type\":\"2\"}");
        assertTrue(host.await(() -> String.valueOf(page.getLastEvaluatedJavascript()).startsWith("window.onAppReply(\"user_pay\","), 12000));
        // the new order the server made, quoted into the page's call
        assertTrue(page.getLastEvaluatedJavascript().contains("\\\"plan_id\\\":\\\"2\\\""));
        // No Play store here: the billing client the reply starts says so.
        assertTrue(host.await(() -> RuntimeEnvironment.getApplication().getString(R.string.toast_billing_unavailable)
                .equals(ShadowToast.getTextOfLatestToast()), 12000));
    }

    @Test
    public void aPageFromElsewhereGetsNoRequestsThroughTheBridge() throws Exception {
        StandInServer server = StandInServer.shared();
        AppHost host = new AppHost();
        StandInSteps.loggedIn(host, server, StandInSteps.newName(), "password1");
        host.click("main_view_normal_buy");
        assertTrue(host.await(() -> host.top() instanceof WebActivity, 3000));
        WebView web = (WebView) host.find("web_view", 0);
        ShadowWebView page = shadowOf(web);
        // a link on the page leads to another site, whose script calls the bridge
        web.loadUrl("https://elsewhere.example/page.html");
        Object bridge = page.getJavascriptInterface("JsBridge");
        Method request = bridge.getClass().getMethod("request", String.class, String.class);
        request.setAccessible(true);

        request.invoke(bridge, "user_get_plans", "{\"currency\":\"USD\"}");
        host.run(3000);
        assertNull(page.getLastEvaluatedJavascript());
    }
}
