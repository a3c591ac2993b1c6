/*
 * Shows a fixed remote HTML page in a WebView inside an inflated layout, under a title bar with
 * the protocal_title text and a left button labelled with the common back string.
 */
package com.belrevex.teamun.module.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import com.belrevex.teamun.R;
import com.belrevex.teamun.module.base.BaseActivity;

public class ProtocalActivity extends BaseActivity {
	private WebView protocalContent;
	@Override
	public View initBody(Bundle savedInstanceState) {
		rootView = LayoutInflater.from(this).inflate(R.layout.activity_protocal, null);
		protocalContent = (WebView) rootView.findViewById(R.id.protocal_content);
		protocalContent
				.loadUrl("http://api.service.example/protocal.html");
		setTitle(R.string.protocal_title);
		addLeftBtn(-1, R.string.common_back);
		return rootView;
	}
	
}
