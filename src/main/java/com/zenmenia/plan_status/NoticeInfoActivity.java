/*
 * Shows one notice as a web page and offers a comment action for it. onCreate reads the InfoModel
 * passed under "model" and builds the page URL from its linkId and modifytime. It also shows a
 * progress dialog, which the WebViewClient closes when the page finishes loading. The comment menu
 * item opens ReplyActivity with the same notice, after infoModelToReply has marked it as a notice.
 */
package com.zenmenia.plan_status;

import com.zenmenia.common.Const;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zenmenia.R;
import com.zenmenia.common.BaseActionBarActivity;
import com.zenmenia.common.CommonMethod;
import com.zenmenia.info.ReplyActivity;
import com.zenmenia.menuitem.MenuItemMY;
import com.zenmenia.model.InfoModel;
import com.melleno.component.dialog.ProgressUtil;

public class NoticeInfoActivity extends BaseActionBarActivity {
	private InfoModel infoModel;
	Dialog progressDia;
	/**
	 * Menu id of the comment item. Because it is a final int initialised with a constant, it can
	 * serve as a case label in onOptionsItemSelected.
	 */
	public final int replyItemID = 3323;
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case replyItemID:
			if(infoModel!=null){
				Intent intent = new Intent();
				intent.setClass(this, ReplyActivity.class);
				intent.putExtra("infoModel", NoticeActivity.infoModelToReply(infoModel));
				// 12345 is only the request code for the reply screen.
				startActivityForResult(intent, 12345);
			}
			break;
		default:
			break;
		}
		
		return super.onOptionsItemSelected(item);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// add menu
		MenuItemMY mItem = new MenuItemMY("评论",0,replyItemID);
		menu.add(0, mItem.menuID, 0, mItem.title)
				.setIcon(mItem.iconID)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		
		final WebView wView = (WebView) findViewById(R.id.webView);
		WebSettings wSet = wView.getSettings();
		wSet.setJavaScriptEnabled(true);
		
		// 启用html5 application cache
		wSet.setAppCacheMaxSize(1024 * 1024 * 20);// 设置缓冲大小为20M
		wSet.setDomStorageEnabled(true);
		String appCachePath = getApplicationContext().getDir("cache",
				Context.MODE_PRIVATE).getPath();
		wSet.setAppCachePath(appCachePath);
		wSet.setAllowFileAccess(true);
		wSet.setAppCacheEnabled(true);
		// LOAD_CACHE_ELSE_NETWORK serves a cached copy whenever one exists, even a stale one, and
		// loads from the network only otherwise.
		wSet.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		wView.setWebChromeClient(m_chromeClient);
		
		// The cast, and the field access in the next statement, assume the caller put an InfoModel
		// under "model"; NoticeActivity does this on a row click.
		infoModel = (InfoModel) getIntent().getSerializableExtra("model");
		// Only modifytime is passed through CommonMethod.encodeString; linkId is appended as it
		// is.
		wView.loadUrl(Const.baseUrl + "Mobile/JSP/twfb.jsp?key="
				+ infoModel.linkId + "&modifytime="+CommonMethod.encodeString(infoModel.modifytime));

		wView.getSettings().setSupportZoom(true);
		wView.getSettings().setBuiltInZoomControls(true);

		findViewById(R.id.homeView).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				wView.scrollTo(0, 0);
			}
		});
		// The dialog is shown before the WebViewClient is attached and is dismissed only from
		// onPageFinished.
		progressDia = ProgressUtil.getShowingProgressDialog(this,true);
		wView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				ProgressUtil.dismissDialog(progressDia);
			}
		});
		
	}
	
	/**
	 * Initialised as a field, so it already exists when onCreate passes it to setWebChromeClient.
	 */
	private WebChromeClient m_chromeClient = new WebChromeClient() {
		public void onReachedMaxAppCacheSize(long spaceNeeded,
				long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
			// Each time the app cache quota is reached, the new quota is twice the space
			// requested; for example, 3 MB needed gives a 6 MB quota.
			quotaUpdater.updateQuota(spaceNeeded * 2);
		}
	};

}
