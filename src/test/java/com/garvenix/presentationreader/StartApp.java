/*
 * Runs the app instead of testing it. It copies the PNG page images named by the system property
 * "pages" into the "pReader" folder under external storage. It writes their count and, if "file"
 * is given, its absolute path into the preferences the app reads. Then it launches the package's
 * launcher activity and prints the title, each gallery page's size, whether the ad layout has a
 * child, and the options menu titles. Without "pages", new File(null) throws NullPointerException.
 */
package com.garvenix.presentationreader;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.Menu;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

/**
 * Starts the app in Robolectric, the Android host:
 * mvn -B -q test -Dtest=StartApp -Dpages=<folder of 1.png, 2.png, ...> [-Dfile=<file>]
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();

		// the host's part: the page images and the preferences the app reads
		File workingFolder = new File(Environment.getExternalStorageDirectory(), "pReader");
		workingFolder.mkdirs();
		// Every .png counts toward the page count, so the files must be named 1.png to N.png; with
		// 1.png, 2.png and cover.png the count is 3 and page 3 looks for 3.png.
		File[] pages = new File(System.getProperty("pages")).listFiles((folder, name) -> name.endsWith(".png"));
		for (File page : pages) {
			Files.copy(page.toPath(), new File(workingFolder, page.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		// The preference file and key names must match those the app reads.
		SharedPreferences.Editor preferences = app.getSharedPreferences("presentationReader preference name", Context.MODE_PRIVATE)
				.edit().putInt("pdf number of pages", pages.length);
		if (System.getProperty("file") != null) {
			preferences.putString("selected file path", new File(System.getProperty("file")).getAbsolutePath());
		}
		// commit writes the values before the activity is built, so its start-up sees them.
		preferences.commit();

		// The activity class comes from the manifest's launcher entry and is loaded by name.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

		System.out.println("title: " + activity.getTitle());
		Gallery gallery = activity.findViewById(R.id.galleryViewPDF);
		for (int position = 0; position < gallery.getCount(); position++) {
			// getView is called directly, so every page is decoded even if the Gallery has not
			// laid it out.
			Drawable page = ((ImageView) gallery.getAdapter().getView(position, null, gallery)).getDrawable();
			System.out.println("page " + (position + 1) + ": " + page.getIntrinsicWidth() + "x" + page.getIntrinsicHeight());
		}
		LinearLayout ad = activity.findViewById(R.id.adLinearLayoutInViewPdf);
		System.out.println("ad banner: " + (ad.getChildCount() > 0 ? "shown" : "none"));
		// RoboMenu is a standalone menu; onCreateOptionsMenu is called by hand to fill it.
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		for (int index = 0; index < menu.size(); index++) {
			System.out.println("menu: " + menu.getItem(index).getTitle());
		}
	}
}
