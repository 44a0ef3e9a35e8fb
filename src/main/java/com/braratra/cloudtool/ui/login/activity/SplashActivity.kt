/*
 * Shows a splash screen with the navigation bar hidden, sets up the server settings and, after a
 * two-second delay, sends the user on to the next screen. If the user has not yet accepted the
 * agreement, a dialog with two clickable links appears first, and only its confirm button saves
 * acceptance and continues. Routing trims the cached login history to users seen in the last seven
 * days and writes it back. It then picks the first-login, multi-account login or main screen from
 * that list and the auto-login state. onDestroy removes the pending delayed callback.
 */
package com.braratra.cloudtool.ui.login.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.braratra.cloudtool.R
import com.braratra.cloudtool.base.ServerManage
import com.braratra.cloudtool.bean.UserInfo
import com.braratra.cloudtool.ui.home.activity.MainActivity
import com.braratra.cloudtool.ui.home.activity.PrivacyPolicyActivity
import com.braratra.cloudtool.ui.login.utils.LoginUtil
import com.braratra.cloudtool.utils.CacheManage
import com.braratra.cloudtool.utils.TimeUtil
import com.braratra.common.base.BaseActivity
import com.braratra.common.utils.ScreenHelper
import com.braratra.common.utils.ToastTools
import com.braratra.common.view.dialog.CustomDialog

import java.io.IOException

class SplashActivity : BaseActivity() {

    private val handler = Handler()

    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, so the flag is already in place while the base class runs its
        // own creation steps.
        isSplash = true
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        ImmersionBar.with(this)
            .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
            .init()
    }

    override fun initData() {
        initServer()
        // The two-second delay keeps the splash visible before routing; onDestroy removes this
        // callback, so it does not fire after the activity is destroyed.
        handler.postDelayed({
            doNext()
        }, 2000)
    }

    private fun initServer() {
        try {
            ServerManage.init(this)
        } catch (e: IOException) {
            e.printStackTrace()
            finish()
        }
    }

    private fun doNext() {
        // Acceptance is saved to the cache, so the dialog appears only until the user confirms
        // once.
        if (CacheManage.getInstance().isAgreement) {
            jumpNext()
        } else {
            showAgreementDialog()
        }
    }

    private fun jumpNext() {
        val intent = Intent()
        val loginHistory = CacheManage.getInstance().loginHistory
        val saveHistory = ArrayList<UserInfo>()
        val lastLoginUser = CacheManage.getInstance().lastLoginUser
        // Cut-off timestamp: entries whose lastLoginTime is at or after it count as recent.
        val lastSevenDayMillis = TimeUtil.getLastSevenDayMillis()
        // With no cached history, nothing is written back and saveHistory stays empty, which leads
        // to the first-login screen below.
        if (loginHistory != null && loginHistory.isNotEmpty()) {
            // Keep only users who logged in within the last seven days
            for (user in loginHistory) {
                if (user.lastLoginTime >= lastSevenDayMillis) {
                    saveHistory.add(user)
                }
            }

            // With more than one recent user, the entry whose name equals lastLoginUser is moved
            // to index 1; with no match, the order stays as it is. Example: [A, B, C] with
            // lastLoginUser C becomes [A, B] after removeAt(2), then [A, C, B].
            if (saveHistory.size > 1) {
                var index: Int = -1
                var user: UserInfo? = null
                for (i in 0 until saveHistory.size) {
                    // The loop has no break, so if several entries share the name, the last one
                    // found is the one moved.
                    if (saveHistory[i].name == lastLoginUser) {
                        user = saveHistory[i]
                        index = i
                    }
                }

                if (index != -1) {
                    saveHistory.removeAt(index)
                    // user is non-null here because index and user are set together in the loop.
                    saveHistory.add(1, user!!)
                }
            }

            // Overwrites the cached history with the trimmed list, so expired users are dropped
            // for good; if every user has expired, an empty list is saved.
            CacheManage.getInstance().saveLoginHistory(saveHistory)
        }

        // Only an auto-login session that is still logged in goes straight to MainActivity; every
        // other case with recent users goes to LoginMoreActivity.
        if (saveHistory.size > 0) {
            if (LoginUtil.getInstance().isAutoLogin) {
                if (!LoginUtil.getInstance().isLogin) {
                    intent.setClass(mContext, LoginMoreActivity::class.java)
                } else {
                    intent.setClass(mContext, MainActivity::class.java)
                }
            } else {
                intent.setClass(mContext, LoginMoreActivity::class.java)
            }
        } else {
            // With no recent users, the remembered last user name is cleared before the
            // first-login screen opens.
            CacheManage.getInstance().saveLastLoginUser("")
            intent.setClass(mContext, LoginFirstActivity::class.java)
        }
        startActivity(intent)
        finish()
    }

    private fun showAgreementDialog() {
        // The dialog is the screen width less 60dp, which leaves a margin on each side.
        val width = ScreenHelper.getScreenWidthPix(mContext) -
                ScreenHelper.dip2Px(mContext, 60f)
        val dialog = CustomDialog(mContext, R.layout.dialog_agreement, width, ViewGroup.LayoutParams.WRAP_CONTENT,
            false, false)
        val tvContent = dialog.findViewById<TextView>(R.id.tv_content)
        val agreeString = getString(R.string.agreement_content);
        val spannableString = SpannableString(agreeString)
        val colorSpan1 = ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_1491ff))
        val colorSpan2 = ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_1491ff))
        // Start and end are fixed character offsets into agreement_content, with the end excluded;
        // if that string's text changes, these offsets and the clickable spans below must change
        // with it.
        spannableString.setSpan(colorSpan1, 56, 62, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(colorSpan2, 63, 70, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        val clickSpan1 : ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                startActivity(PrivacyPolicyActivity::class.java)
            }

            // Not calling super stops ClickableSpan from applying its default link color and
            // underline, so the ForegroundColorSpan color shows without an underline.
            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false;
            }
        };
        val clickSpan2 : ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val bundle = Bundle()
                // The only difference from the first link is this IsAgreement extra, set to true.
                bundle.putBoolean("IsAgreement", true)
                startActivity(PrivacyPolicyActivity::class.java, bundle)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false;
            }
        };
        spannableString.setSpan(clickSpan1,  56, 62, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickSpan2,  63, 70, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is needed for taps on the ClickableSpans to reach onClick.
        tvContent.movementMethod = LinkMovementMethod.getInstance();
        // A color value of 0 is fully transparent, so a pressed link shows no highlight
        // background.
        tvContent.highlightColor = 0
        tvContent.text = spannableString

        val tvConfirm = dialog.findViewById<TextView>(R.id.tv_confirm)
        tvConfirm.setOnClickListener {
            // Acceptance is saved before jumpNext, so later launches skip the dialog.
            CacheManage.getInstance().saveIsAgreement(true)
            jumpNext()
            dialog.dismiss()
        }

        val tvCancel = dialog.findViewById<TextView>(R.id.tv_cancel)
        tvCancel.setOnClickListener {
            // Declining only shows a tip; the dialog stays open and nothing is saved, so the user
            // cannot get past the splash without agreeing.
            ToastTools.showCustom(mContext, getString(R.string.agreement_disagree_tip))
        }
        dialog.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the pending doNext so it cannot open another screen after the splash is gone.
        handler.removeCallbacksAndMessages(null)
    }
}
