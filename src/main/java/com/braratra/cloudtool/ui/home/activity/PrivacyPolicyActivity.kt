/*
 * Shows one of two static web pages in a WebView under a title bar with a back icon. The launching
 * intent's IsAgreement flag picks the user agreement page; otherwise the privacy policy page is
 * shown. onDestroy detaches and destroys the WebView before the base teardown runs.
 */
package com.braratra.cloudtool.ui.home.activity

import android.view.ViewGroup
import android.webkit.WebChromeClient

import com.braratra.cloudtool.R
import com.braratra.common.base.BaseActivity
import kotlinx.android.synthetic.main.activity_privacy_policy.*

class PrivacyPolicyActivity :  BaseActivity() {
    override fun getLayoutId() = R.layout.activity_privacy_policy
    override fun initData() {}
    override fun initView() {
        // A missing extra defaults to false, so the privacy policy is the fallback page.
        val isAgreement = intent.getBooleanExtra("IsAgreement",false)
        navigation.setLeftImage(R.drawable.icon_back)
        navigation.setListener(this)
        webView.settings.domStorageEnabled = true//开启缓存
        webView.webChromeClient = WebChromeClient()
        if (isAgreement){
            navigation.setTitle(resources.getString(R.string.useragreement))
            webView.loadUrl("http://help.example/static/user_agreement.html")
        }else{
            navigation.setTitle(resources.getString(R.string.privacy_policy))
            webView.loadUrl("http://help.example/static/privacy_policy.html")
        }
    }

    override fun onDestroy() {
        if (webView!=null){
            val parent: ViewGroup = webView.parent as ViewGroup
            // The WebView is removed from its parent before destroy() is called on it.
            parent.removeAllViews()
            webView.destroy()
        }
        super.onDestroy()
    }
}
