/*
 * Shows a URL in a full-screen translucent dialog whose WebView stays hidden behind a progress
 * spinner until the page finishes. The inner client steers navigation: fbconnect success and
 * cancel URLs become listener callbacks and close the dialog, URLs containing touch load in place,
 * and any other URL is handed to another app through ACTION_VIEW. A load error goes to the
 * listener as onError and closes the dialog. The spinner, frame and WebView are all created in
 * onCreate, so the client's callbacks rely on them already existing.
 */
package app.billing;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class WebViewDialog extends Dialog
{
  
  static final float[] LANDSCAPE_MARGINS;
  /**
   * One shared instance serves every dialog; it makes the WebView fill its padded wrapper.
   */
  static final FrameLayout.LayoutParams MATCH_PARENT_PARAMS;
  static final float[] PORTRAIT_MARGINS = { 20.0F, 60.0F };
  private FrameLayout contentFrame;
  private FacebookSession.DialogListener listener;
  private ProgressDialog spinner;
  private String url;
  private WebView webView;
  
  static
  {
    LANDSCAPE_MARGINS = new float[] { 40.0F, 60.0F };
    MATCH_PARENT_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
  }
  
  public WebViewDialog(Context context, String url, FacebookSession.DialogListener listener)
  {
    // The translucent no-title theme lets the screen behind show around the inset page.
    super(context, android.R.style.Theme_Translucent_NoTitleBar);
    this.url = url;
    this.listener = listener;
  }
  
  @SuppressLint("SetJavaScriptEnabled")
  private void addWebView(int padding)
  {
	// The wrapper carries the padding, so the match-parent WebView is inset by padding on every
	// side.
	LinearLayout wrapper = new LinearLayout(getContext());
    this.webView = new WebView(getContext());
    this.webView.setVerticalScrollBarEnabled(false);
    this.webView.setHorizontalScrollBarEnabled(false);
    this.webView.setWebViewClient(new DialogWebViewClient());
    this.webView.getSettings().setJavaScriptEnabled(true);
    // Loading starts before the view is attached, so the client set above must already be in place
    // to catch the first page events and redirects.
    this.webView.loadUrl(this.url);
    this.webView.setLayoutParams(MATCH_PARENT_PARAMS);
    // The page stays hidden behind the spinner until onPageFinished shows it.
    this.webView.setVisibility(View.INVISIBLE);
    wrapper.setPadding(padding, padding, padding, padding);
    wrapper.addView(this.webView);
    this.contentFrame.addView(wrapper);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // The spinner is its own dialog, shown by onPageStarted and dismissed by onPageFinished; it
    // cannot be cancelled, so the user cannot close it while a page loads.
    this.spinner = new ProgressDialog(getContext());
    this.spinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
    this.spinner.setMessage("Loading...");
    this.spinner.setCancelable(false);
    // Window features must be requested before any content is added, so this comes ahead of
    // addContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    this.contentFrame = new FrameLayout(getContext());
    // addWebView adds into contentFrame, so the frame has to exist first; 10 gives a 10-pixel
    // inset on each side.
    addWebView(10);
    addContentView(this.contentFrame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
 
  }
  
  class DialogWebViewClient extends WebViewClient {
	  private DialogWebViewClient() {}
	  
	  @Override
	  public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.d("Facebook-WebView", "Redirect URL: " + url);
        // The query decides the outcome. With no error and no error_type, every parameter goes to
        // onSuccess. access_denied or OAuthAccessDeniedException is a cancel, and any other value
        // is an error. Returning true keeps the WebView from loading the fbconnect URL.
        if (url.startsWith("fbconnect://success")) {
            Bundle bundle = UrlParser.parseUrl(url);
            String string = bundle.getString("error");
            if (string == null) {
                string = bundle.getString("error_type");
            }
            if (string == null) {
                WebViewDialog.this.listener.onSuccess(bundle);
            } else if (string.equals("access_denied") || string.equals("OAuthAccessDeniedException")) {
                WebViewDialog.this.listener.onCancel();
            } else {
                WebViewDialog.this.listener.onError(new AppException(string));
            }
            // The dialog closes after the callback, whichever of the three outcomes ran.
            WebViewDialog.this.dismiss();
            return true;
        } else if (url.startsWith("fbconnect://cancel")) {
            WebViewDialog.this.listener.onCancel();
            WebViewDialog.this.dismiss();
            return true;
        } else if (url.contains("touch")) {
            return false;
        } else {
            WebViewDialog.this.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        }
	  }
	  
	  @Override
	  public void onPageFinished(WebView view, String url) {
		    super.onPageFinished(view, url);
		    // Each page start shows the spinner and each finish hides it, so a chain of redirects
		    // shows and hides it once per page.
		    WebViewDialog.this.spinner.dismiss();
		    WebViewDialog.this.contentFrame.setBackgroundColor(Color.TRANSPARENT);
		    WebViewDialog.this.webView.setVisibility(View.VISIBLE);
	  }
	  
	  @Override
	  public void onPageStarted(WebView view,
		      String url, Bitmap favicon) {
		    Log.d("Facebook-WebView", "Webview loading URL: " + url);
		    super.onPageStarted(view, url, favicon);
		    WebViewDialog.this.spinner.show();
		  }
	  
	  @Override
	  public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		    super.onReceivedError(view, errorCode, description, failingUrl);
		    // Any load error ends the dialog, passing the code, description and failing URL to the
		    // listener first.
		    WebViewDialog.this.listener.onError(new DialogError(description, errorCode, failingUrl));
		    WebViewDialog.this.dismiss();
		  }
	  
  }
}
