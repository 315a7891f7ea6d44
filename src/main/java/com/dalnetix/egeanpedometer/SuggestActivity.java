/*
 * Shows a survey web page for the signed-in user, loading the suggestion base path followed by pn=
 * and the stored user_pn value, with JavaScript enabled.
 */
package com.dalnetix.egeanpedometer;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalnetix.egeanpedometer.tool.Common;
import com.dalnetix.egeanpedometer.tool.SharedPre;

/**
 * 意见和建议：显示用户的问卷页面
 * 
 */
public class SuggestActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suggest_layout);
		WebView webView = (WebView) findViewById(R.id.suggest_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// 页面内的链接在本页打开
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(Common.SUGGESTPATH + "pn=" + SharedPre.get(this, SharedPre.user_pn));
	}

	/**
	 * Only the back icon's id is handled; it closes the page.
	 */
	public void btnClick(View v) {
		switch (v.getId()) {
		case R.id.iv_suggestpage_back:
			finish();
			break;
		default:
			break;
		}
	}
}
