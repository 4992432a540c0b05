/*
 * Drives ViewPdfActivity under Robolectric through its preferences and its page images in
 * "pReader". The tests check the gallery page count, the zoom on a tap, the send and print menu
 * intents, and the error dialog for an unknown type. They also check that the ad banner depends on
 * the stored due year and month. Most tests write preferences before launching a fresh activity.
 * The menu tests write them after launch, which shows that the menu handlers read the selected
 * path at click time.
 */
package com.garvenix.presentationreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Calendar;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ViewPdfActivityTest {

	/**
	 * Opens the same preference file the activity reads; each caller must commit.
	 */
	private static SharedPreferences.Editor preferences() {
		return RuntimeEnvironment.getApplication()
				.getSharedPreferences("presentationReader preference name", Context.MODE_PRIVATE).edit();
	}

	/**
	 * setup runs create, start and resume, so the gallery has laid out its children.
	 */
	private static ViewPdfActivity launch() {
		return Robolectric.buildActivity(ViewPdfActivity.class).setup().get();
	}

	/**
	 * Writes a blank PNG named "<number>.png"; giving each page its own size lets a test tell the
	 * pages apart by intrinsic size.
	 */
	private static void writePage(int number, int width, int height) throws Exception {
		File folder = new File(Environment.getExternalStorageDirectory(), "pReader");
		folder.mkdirs();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", new File(folder, number + ".png"));
	}

	/**
	 * Time 0 starts the animation, so the reading at 1000 ms shows its final state only if it
	 * lasts at most a second. The X scale is taken from the resulting matrix.
	 */
	private static float scaleAtEnd(View page) {
		Animation animation = page.getAnimation();
		animation.initialize(page.getWidth(), page.getHeight(), page.getWidth(), page.getHeight());
		Transformation transformation = new Transformation();
		animation.getTransformation(0, transformation);
		animation.getTransformation(1000, transformation);
		float[] values = new float[9];
		transformation.getMatrix().getValues(values);
		return values[Matrix.MSCALE_X];
	}

	@Test
	public void galleryShowsThePagesThePreferenceCounts() throws Exception {
		writePage(1, 40, 30);
		writePage(2, 60, 20);
		// Two images exist, but without the count preference the gallery holds only one page.
		assertEquals(1, ((Gallery) launch().findViewById(R.id.galleryViewPDF)).getCount());

		preferences().putInt("pdf number of pages", 2).commit();
		Gallery gallery = launch().findViewById(R.id.galleryViewPDF);
		assertEquals(2, gallery.getCount());
		ImageView second = (ImageView) gallery.getChildAt(1);
		// 60 by 20 identifies page 2, so child 1 shows 2.png.
		assertEquals(60, second.getDrawable().getIntrinsicWidth());
		assertEquals(20, second.getDrawable().getIntrinsicHeight());
		assertEquals(40, ((ImageView) gallery.getChildAt(0)).getDrawable().getIntrinsicWidth());
	}

	@Test
	public void tappingAPageZoomsItAndTappingAgainRestoresIt() throws Exception {
		writePage(1, 40, 30);
		Gallery gallery = launch().findViewById(R.id.galleryViewPDF);
		View page = gallery.getChildAt(0);

		// The first tap scales the page to 2 and the second returns it to 1.
		gallery.performItemClick(page, 0, 0);
		assertEquals(2f, scaleAtEnd(page), 0f);
		gallery.performItemClick(page, 0, 0);
		assertEquals(1f, scaleAtEnd(page), 0f);
	}

	@Test
	public void sendMailsTheSelectedFile() {
		ViewPdfActivity activity = launch();
		// Menu.FIRST sends mail; with no selected file path nothing is started.
		shadowOf(activity).clickMenuItem(Menu.FIRST);
		assertNull(shadowOf(activity).getNextStartedActivity());

		preferences().putString("selected file path", "/sdcard/deck.pdf").commit();
		shadowOf(activity).clickMenuItem(Menu.FIRST);
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("deck.pdf", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		String text = mail.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text.startsWith(activity.getString(R.string.share_mail_content)));
		assertTrue(text.endsWith("details?id=com.garvenix.presentationreader"));
		assertEquals(Uri.fromFile(new File("/sdcard/deck.pdf")), mail.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void printOpensTheCloudPrintDialog() {
		ViewPdfActivity activity = launch();
		shadowOf(activity).clickMenuItem(Menu.FIRST + 1);
		assertNull(shadowOf(activity).getNextStartedActivity());

		// The upper-case extension still gives application/pdf.
		preferences().putString("selected file path", "/sdcard/deck.PDF").commit();
		shadowOf(activity).clickMenuItem(Menu.FIRST + 1);
		Intent print = shadowOf(activity).getNextStartedActivity();
		assertEquals(new ComponentName(activity, CloudPrintDialogActivity.class), print.getComponent());
		assertEquals(Uri.fromFile(new File("/sdcard/deck.PDF")), print.getData());
		assertEquals("application/pdf", print.getType());
		assertEquals("deck.PDF", print.getStringExtra("title"));
	}

	@Test
	public void printShowsAnErrorWhenTheTypeIsUnknown() {
		// An extension with no known type must show the error dialog instead of starting the print
		// dialog.
		preferences().putString("selected file path", "/sdcard/notes.zzq").commit();
		ViewPdfActivity activity = launch();
		shadowOf(activity).clickMenuItem(Menu.FIRST + 1);

		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.error), shadowOf(dialog).getTitle());
		assertEquals(activity.getString(R.string.cloudprint_mimetype_error), shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the dismissal run before isShowing is checked.
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void bannerShowsUntilTheDueMonthHasPassed() {
		LinearLayout ad = launch().findViewById(R.id.adLinearLayoutInViewPdf);
		// With no due preferences the banner is shown.
		assertTrue(ad.getChildAt(0) instanceof AdView);

		Calendar due = Calendar.getInstance();
		// The month is stored from 1, while Calendar.MONTH counts from 0. With the current month
		// as the due month, no banner is added.
		preferences().putInt("due day year", due.get(Calendar.YEAR)).putInt("due date month", due.get(Calendar.MONTH) + 1).commit();
		assertEquals(0, ((LinearLayout) launch().findViewById(R.id.adLinearLayoutInViewPdf)).getChildCount());

		// In January this moves to December of the year before, which is why the year is stored as
		// well; a due month already past brings the banner back.
		due.add(Calendar.MONTH, -1);
		preferences().putInt("due day year", due.get(Calendar.YEAR)).putInt("due date month", due.get(Calendar.MONTH) + 1).commit();
		assertEquals(1, ((LinearLayout) launch().findViewById(R.id.adLinearLayoutInViewPdf)).getChildCount());
	}
}
