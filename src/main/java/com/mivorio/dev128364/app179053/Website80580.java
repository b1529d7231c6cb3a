/*
 * Hosts a single WebView page in an action-bar activity. onCreate loads a bundled asset page named
 * by an intent extra, or else restores saved WebView state, or else opens a page from a string
 * resource. Lifecycle callbacks forward to ActivityHelper and also pause and resume the WebView
 * and cookie syncing. Cookie syncing relies on onCreate calling CookieSyncManager.createInstance
 * before onResume or onPause call getInstance. The refresh menu item is kept so it can show a
 * progress spinner, and the back key goes through WebView history before the activity handles it.
 */
package com.mivorio.dev128364.app179053;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Website80580 extends SherlockActivity
{
	WebView webView;
	private static ThemeHelper helper = new ThemeHelper();
    
/**
 * Set in onCreateOptionsMenu; the progress helpers check it for null because they may be called
 * before the menu is built.
 */
private MenuItem refreshItem;
	
	protected final void showActionProgress() {
		if (refreshItem != null) {
			// Swaps the refresh button for an indeterminate progress layout; hideActionProgress
			// brings the button back by clearing the action view.
			refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
		}
	}
	
	protected final void hideActionProgress() {
		if (refreshItem != null) {
			refreshItem.setActionView(null);
		}
	}

	/**
	 * -1 is the "not chosen" marker. onCreate asks ActionBarHelper.getThemeId only in that case,
	 * so a value already set is kept, and onStart reapplies it on every start.
	 */
	int actionBarMode = -1;
  
	private int savedValue = -1;
	boolean reserved = false;

	@Override
	public void onBackPressed() {
		ActivityHelper.onBackPressed(this);
		super.onBackPressed();
	}
		
	// Calls a no-argument WebView method by reflection, ignoring it where the platform lacks it.
	private void invokeWebViewMethod(String name) {
		if (webView == null) return;
		try{ 
    		Method m = WebView.class.getMethod(name);
    		// Invoked with no arguments on the current webView. NoSuchMethodException,
    		// IllegalAccessException and exceptions thrown inside the method are all swallowed.
    		m.invoke(webView);
    	}
    	catch (NoSuchMethodException e) {}
    	catch (IllegalAccessException e) {}
    	catch (InvocationTargetException e) {}
	}
	
	@Override
	protected void onDestroy() {
		ActivityHelper.onDestroy(this);
		super.onDestroy();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		ActivityHelper.onStop();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		ActivityHelper.onStart(this);
		
		ActionBarHelper.applyTheme(getSupportActionBar(), actionBarMode);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		invokeWebViewMethod("onResume");
		  
			// Valid only because onCreate has already called CookieSyncManager.createInstance.
			CookieSyncManager.getInstance().startSync();	
			
			
		ActivityHelper.onResume(this);
	}
	
	@Override
	protected void onPause() {
		ActivityHelper.beforePause();
		ActivityHelper.onPause(this);
		super.onPause();
		// Runs after ActivityHelper and super.onPause; then cookie syncing stops until the next
		// onResume.
		invokeWebViewMethod("onPause"); 
		  
			CookieSyncManager.getInstance().stopSync();	
			
		
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Adds the WebView's history to the bundle; onCreate restores it only when there is no
		// page extra.
		webView.saveState(outState);
	}
	
    @SuppressLint("SetJavaScriptEnabled")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        this.setContentView(R.layout.website80580);
        
        if(actionBarMode==-1)
			actionBarMode = ActionBarHelper.getThemeId(this); 		
        
		ActionBar actionBar = this.getSupportActionBar();
		if(actionBar != null)
		{
			ActionBarHelper.setup(actionBar, false, helper.isListed(this, "list"));	
			ActionBarHelper.applyTheme(actionBar, actionBarMode);
		}
        
        
    		// Must run before getInstance is called in onResume and onPause.
    		CookieSyncManager.createInstance(this);
    
        
        webView = (WebView)findViewById(R.id.webView1);
        
        webView.setWebChromeClient(new Website80580ChromeClient(this));
   
        
        
        if(geolocationEnabled)
        	webView.getSettings().setGeolocationEnabled(true);
                
        webView.setWebViewClient(new Website80580WebClient(this));
       
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);    
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Database files go under the app's private data directory, for example
        // <dataDir>/databases/.
        String dbPath = getApplicationInfo().dataDir + "/databases/";
        webView.getSettings().setDatabasePath(dbPath);
       
        
        if(android.os.Build.VERSION.SDK_INT>7)
        	webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        
        // The four zoom and viewport settings all follow zoomEnabled, so turning that field off
        // disables pinch zoom and wide-viewport layout together.
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);
        
        webView.getSettings().setDomStorageEnabled(true);
        
        webView.setDownloadListener(new Website80580DownloadListener(this));
        
        String url = "";
        
		Intent intent = getIntent();
		
		if (intent != null) {
			url = intent.getStringExtra("com.mivorio.dev128364.app179053.NAVIGATION_PAGE");
		}
		
        // A non-empty page extra wins over saved state, and saved state wins over the default
        // page. getStringExtra gives null when the extra is absent.
        if (url != null && !url.equals(""))
        {
        	 url = "file:///android_asset/Website80580" + url;
        	 webView.loadUrl(url);
        }
        else if (savedInstanceState != null) {
        	webView.restoreState(savedInstanceState); 
        }
        else{       	
        	webView.loadUrl(getString(R.string.Website80580_webview_content));
        }              
        
        ActivityHelper.onCreate(this, (LinearLayout)findViewById(R.id.contentLayout));
        
        WindowHelper.a(this);
    }
    
    @Override
	public boolean onOptionsItemSelected(
			com.actionbarsherlock.view.MenuItem item) {
		switch (item.getItemId()) {
		case R.id.refresh:
			// Refresh reports the item handled even when there is no WebView. Other items go to
			// ActionBarHelper first and then to the base class.
			if (webView != null)
				webView.reload();
			return true;
		default:
			if (ActionBarHelper.handleOptionsItem(this, item))
				return true;
			return super.onOptionsItemSelected(item);
		}
	}
    
    @Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog mDialog = null;
		switch (id) {
		case 0:
			mDialog = DialogFactory.create(this);
			break;
		default:
			mDialog = super.onCreateDialog(id);
			break;
		}
		return mDialog;
	}
	
	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.webview_options_menu, menu);
		ActionBarHelper.addMenuItems(inflater, menu, false);
		refreshItem = menu.findItem(R.id.refresh);
		// Lets a progress request made before the menu existed take effect once the refresh item
		// is found.
		if (showProgressOnCreate)
			showActionProgress();
		return super.onCreateOptionsMenu(menu);
	}
	
	boolean showProgressOnCreate = false;
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // While the WebView has history, back goes one page back and is consumed; otherwise the
	    // key goes to the base class.
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
	        webView.goBack();
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
    
    boolean geolocationEnabled = false;
    private boolean zoomEnabled = true;
}
