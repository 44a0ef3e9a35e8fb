/*
 * Drives SplashActivity on a reset app, so the agreement dialog appears after the splash delay.
 * Refusing must keep the dialog open and start nothing. Each of the two clickable spans in its
 * text must start PrivacyPolicyActivity with its own URL. Accepting must store the agreement,
 * close the dialog, start LoginFirstActivity and finish the splash. assertPage builds the started
 * page and reads the URL its WebView last loaded.
 */
package com.braratra.cloudtool.ui.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.braratra.cloudtool.R;
import com.braratra.cloudtool.testing.Cloud;
import com.braratra.cloudtool.ui.home.activity.PrivacyPolicyActivity;
import com.braratra.cloudtool.utils.CacheManage;

import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The first-run agreement dialog gates the app; its two links open the privacy policy and user agreement. */
@RunWith(RobolectricTestRunner.class)
public class AgreementJobTest {

    @Before
    public void setUp() throws Exception {
        // The app is reset before each test, so no agreement is stored and the first-run path is
        // taken.
        Cloud.resetApp();
    }

    @Test
    public void firstRunAgreementGatesTheAppAndOpensTheLegalPages() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Two seconds of looper time pass the splash delay, so the dialog has been shown.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.tv_cancel).performClick();
        assertEquals(splash.getString(R.string.agreement_disagree_tip), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // getNextStartedActivity also removes what it returns, so the link intents read below are
        // the next ones started.
        assertNull(shadowOf(splash).getNextStartedActivity());

        TextView content = dialog.findViewById(R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // getSpans gives no text order, so the links are sorted by start: index 0 is the first
        // link in the text and index 1 the second.
        Arrays.sort(links, Comparator.comparingInt(text::getSpanStart));
        assertEquals(2, links.length);
        // Calling onClick directly stands in for a tap on the link text.
        links[0].onClick(content);
        assertPage(shadowOf(splash).getNextStartedActivity(), "http://help.example/static/privacy_policy.html");
        links[1].onClick(content);
        assertPage(shadowOf(splash).getNextStartedActivity(), "http://help.example/static/user_agreement.html");

        dialog.findViewById(R.id.tv_confirm).performClick();
        assertTrue(CacheManage.getInstance().getIsAgreement());
        assertFalse(dialog.isShowing());
        assertEquals(LoginFirstActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /**
     * Checks that the intent targets PrivacyPolicyActivity, builds that activity from the intent,
     * and compares the URL its WebView last loaded.
     */
    private static void assertPage(Intent intent, String url) {
        assertEquals(PrivacyPolicyActivity.class.getName(), intent.getComponent().getClassName());
        PrivacyPolicyActivity page = Robolectric.buildActivity(PrivacyPolicyActivity.class, intent).setup().get();
        WebView webView = page.findViewById(R.id.webView);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
    }
}
