/*
 * Opens the cloud print dialog page in a WebView and lets the page's JavaScript read the launching
 * intent's document through an object registered under JS_INTERFACE. When the dialog page has
 * finished loading, the web client injects script that builds a print document from that object's
 * type, title, Base64 content and encoding. It also injects a listener that forwards the page's
 * window messages to onPostMessage, which finishes the activity on the close message. The intent
 * is stored in onCreate before the page loads, and every interface method reads it.
 */
package com.garvenix.presentationreader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the cloud print dialog page and hands it the document of the intent (data, type and the
 * extra "title").
 */
public class CloudPrintDialogActivity extends Activity 
{
	private static final String TAG = "CloudPrintDialogActivity";
	
	private static final String PRINT_DIALOG_URL = "https://www.google.com/cloudprint/dialog.html";
	private static final String JS_INTERFACE = "AndroidPrintDialog";
	private static final String CLOSE_POST_MESSAGE_NAME = "cp-dialog-on-close";
	private static final String CONTENT_TRANSFER_ENCODING = "base64";
	
	/**
	 * Set in onCreate before loadUrl, so any call the page makes into the interface finds it
	 * already set.
	 */
	private Intent	mCloudPrintIntent;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		mCloudPrintIntent = getIntent();
		
		WebView dialogWebView = new WebView(this);
		setContentView(dialogWebView);
		
		// Without JavaScript, neither the injected javascript: URLs nor the page's calls into the
		// interface would run.
		dialogWebView.getSettings().setJavaScriptEnabled(true);
		dialogWebView.setWebViewClient(new PrintDialogWebClient());
		// The page reaches this object as window.AndroidPrintDialog, so this name must match the
		// prefix built in onPageFinished.
		dialogWebView.addJavascriptInterface(new PrintDialogJavaScriptInterface(), JS_INTERFACE);
		
		dialogWebView.loadUrl(PRINT_DIALOG_URL);
	}
	
	/**
	 * Left package-visible; the test in the same package casts the registered interface object to
	 * this type.
	 */
	final class PrintDialogJavaScriptInterface 
	{
		@JavascriptInterface
		public String getType() 
		{
			return mCloudPrintIntent.getType();
		}
		
		@JavascriptInterface
		public String getTitle() 
		{
			// Gives null when the intent carries no "title" extra.
			return mCloudPrintIntent.getStringExtra("title");
		}
		
		@JavascriptInterface
		public String getContent() 
		{
			// The whole document is buffered in memory. If opening or reading fails, the error is
			// logged and whatever was read so far is encoded, which is an empty string when
			// nothing was read.
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			try 
			{
				InputStream inputStream = getContentResolver().openInputStream(mCloudPrintIntent.getData());
				byte[] buffer = new byte[4096];
				int length;
				// read returns -1 only at the end of the stream.
				while((length = inputStream.read(buffer)) >= 0)
				{
					content.write(buffer, 0, length);
				}
				inputStream.close();
			} 
			catch (IOException e) 
			{
				Log.e(TAG, "read print document", e);
			}
			// NO_WRAP keeps the result on one line, so the page gets one unbroken string; for
			// example, the bytes %PDF give "JVBERg==".
			return Base64.encodeToString(content.toByteArray(), Base64.NO_WRAP);
		}
		
		@JavascriptInterface
		public String getEncoding() 
		{
			// Tells the page that getContent's result is Base64.
			return CONTENT_TRANSFER_ENCODING;
		}
		
		@JavascriptInterface
		public void onPostMessage(String message) 
		{
			// the dialog posts its close message when the user is done
			if(message.startsWith(CLOSE_POST_MESSAGE_NAME)) 
			{
				// The match is on the prefix only; any other message, such as one starting
				// "cp-dialog-on-load", leaves the activity open.
				finish();
			}
		}
	}
	
	private final class PrintDialogWebClient extends WebViewClient 
	{
		@Override
		public void onPageFinished(WebView view, String url) 
		{
			// onPageFinished also fires for other pages the WebView loads, so the script is
			// injected only on the exact dialog URL.
			if(PRINT_DIALOG_URL.equals(url)) 
			{
				// hand the document to the dialog
				String dialog = "window." + JS_INTERFACE;
				// The document is handed over before the message listener is added; both run as
				// javascript: URLs in the loaded page.
				view.loadUrl("javascript:printDialog.setPrintDocument(printDialog.createPrintDocument("
						+ dialog + ".getType()," + dialog + ".getTitle()," + dialog + ".getContent()," + dialog + ".getEncoding()))");
				
				// pass the dialog's messages on to onPostMessage
				view.loadUrl("javascript:window.addEventListener('message', function(evt){" + dialog + ".onPostMessage(evt.data)}, false)");
			}
		}
	}
}
