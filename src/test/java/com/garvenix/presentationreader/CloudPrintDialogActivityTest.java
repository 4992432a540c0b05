/*
 * Launches the activity on a small file in the app's files folder and checks that it loads the
 * dialog URL with JavaScript on. It then reads the document back through the registered interface
 * object and runs the page-finished hook by hand. Last, it checks that only the close message
 * finishes the activity. Robolectric's WebView shadow runs no JavaScript, so the test calls the
 * interface methods directly.
 */
package com.garvenix.presentationreader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class CloudPrintDialogActivityTest {

	private static final String DIALOG_URL = "https://www.google.com/cloudprint/dialog.html";

	@Test
	public void dialogGetsTheDocumentAndClosesOnItsMessage() throws Exception {
		// The zero byte and 0xff make the Base64 round trip cover bytes that are not text.
		byte[] bytes = { '%', 'P', 'D', 'F', 0, (byte) 0xff };
		File document = new File(RuntimeEnvironment.getApplication().getFilesDir(), "deck.pdf");
		Files.write(document.toPath(), bytes);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudPrintDialogActivity.class)
				.setDataAndType(Uri.fromFile(document), "application/pdf").putExtra("title", "deck.pdf");
		CloudPrintDialogActivity activity = Robolectric.buildActivity(CloudPrintDialogActivity.class, intent).setup().get();

		// The WebView is the content frame's only child because onCreate passes it to
		// setContentView.
		WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		ShadowWebView page = shadowOf(webView);
		assertEquals(DIALOG_URL, page.getLastLoadedUrl());
		assertTrue(webView.getSettings().getJavaScriptEnabled());

		CloudPrintDialogActivity.PrintDialogJavaScriptInterface dialog =
				(CloudPrintDialogActivity.PrintDialogJavaScriptInterface) page.getJavascriptInterface("AndroidPrintDialog");
		assertEquals("application/pdf", dialog.getType());
		assertEquals("deck.pdf", dialog.getTitle());
		assertEquals("base64", dialog.getEncoding());
		// Decoding with DEFAULT accepts the single-line output that getContent produces.
		assertArrayEquals(bytes, Base64.decode(dialog.getContent(), Base64.DEFAULT));

		// No page really loads here, so the hook is called directly with the dialog URL; the last
		// loaded URL then is the injected listener script.
		page.getWebViewClient().onPageFinished(webView, DIALOG_URL);
		assertTrue(page.getLastLoadedUrl().startsWith("javascript:"));

		// A message without the close prefix must leave the activity running.
		dialog.onPostMessage("cp-dialog-on-load");
		assertFalse(activity.isFinishing());
		dialog.onPostMessage("cp-dialog-on-close");
		assertTrue(activity.isFinishing());
	}
}
