package com.garvenix.presentationreader;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.Date;

public class ViewPdfActivity extends Activity 
{
	private static final String TAG = "ViewPdfActivity";
	
	 // menu string 
     private static final int MENU_MAIL			= (Menu.FIRST);
     private static final int MENU_PRINT		= (Menu.FIRST + 1);
    
     private String			mWorkingFolderPath = "";
     private Gallery		mGallery;
     private int	mTotalPdfPageNumber;
     
     private int mLastPosition = -1;
     
     private AdView mAdMobView;
     private LinearLayout mAdLinearLayout;
     
     private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			AnimationSet set  = new AnimationSet(true);
			
			
			// check last select
			if(position == mLastPosition)
			{
				// resale to normal size
				ScaleAnimation scale = new ScaleAnimation(2.0f, 1.0f,  // x from size 2 to normal
														  2.0f, 1.0f, // y from seize 2 to normal
														  Animation.RELATIVE_TO_SELF, 0.5f, // Pivot x
														  Animation.RELATIVE_TO_SELF , 0.5f ); // pivot y
				// duration
				scale.setDuration(500);
				
				// add into animation set
				set.addAnimation(scale);
				
				// Keeps the view at its end scale after the animation finishes; without it the
				// item would snap back to normal size.
				set.setFillAfter(true);
				
				view.startAnimation(set);
				
				// last select posistion reset
				mLastPosition = -1;
			}
			else
			{
				// new select item, resale to 2
				ScaleAnimation scale = new ScaleAnimation(1.0f, 2.0f,  // x from normal to size 2
									    				  1.0f, 2.0f, // y from normal to size 2
									    				  Animation.RELATIVE_TO_SELF, 0.5f, // Pivot x
									    				  Animation.RELATIVE_TO_SELF , 0.5f ); // pivot y
				// duration
				scale.setDuration(500);
				
				// add into animation set
				set.addAnimation(scale);
				
				set.setFillAfter(true);
				
				view.startAnimation(set);
				
				// remember selected position
				mLastPosition = position;
			}
			
		}
	};
     
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The folder path and page count must be read before setPdfImageAdapter, which passes both
		// into the adapter. The default is 1 page when nothing is stored.
		setContentView(R.layout.view_pdf);
		
		// get working folder
		getWorkingFolderPath();
		
		// get page number from preference
		SharedPreferences preference = getSharedPreferences("presentationReader preference name", MODE_PRIVATE); // private to this app
		
		// get from preference                    // field name // default value
		mTotalPdfPageNumber = preference.getInt("pdf number of pages", 1);
		
		// mGallery must be found before setPdfImageAdapter uses it.
		findViews();
		setPdfImageAdapter();
		
		// get ad link layout from xml 
	    mAdLinearLayout = (LinearLayout)findViewById(R.id.adLinearLayoutInViewPdf);  
	         	
	    // if subscription is still valid, no ads are shown
	    if(subscriptionExpired() == false)
	    {
	       	// remove from layout (hide banner)
	        mAdLinearLayout.removeAllViews();
	     }
	     else
	     {
	       	// show ads
	    	AdMobBanner();
	     }
	}
	
	private void findViews()
	{
		mGallery = (Gallery)findViewById(R.id.galleryViewPDF);
	}
	
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		super.onCreateOptionsMenu(menu);
        menu.add(0 , MENU_MAIL , 0 , R.string.menu_send).setIcon(R.drawable.ic_share);
        menu.add(0 , MENU_PRINT, 0 , R.string.menu_print).setIcon(R.drawable.ic_cloud_print);
        return true;
	}
	
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		boolean returnValue = true;
		switch(item.getItemId())
		{
			case MENU_MAIL:
			{
				// send pdf file 
				shareFile();
			}break;
			
			case MENU_PRINT:
			{
				cloudPrint();
			}break;
			
			default :
				// Returning false lets the framework handle ids this menu did not add.
				returnValue = false; // not process
		}
		return returnValue;
	}
	
	private void shareFile()
	{
		// get from preference                    // field name // default value
		SharedPreferences preference = getSharedPreferences("presentationReader preference name", MODE_PRIVATE); // private to this app
		String selectedPdfFilePath = preference.getString("selected file path", "");
		
		// no selected file path
		if(selectedPdfFilePath.length() == 0)
		{	
			// An empty path means no file is selected, so nothing is shared.
			return;
		}
		
		
			
		File selectedPdfFile = new File(selectedPdfFilePath);
		// create uri
		Uri uri = Uri.fromFile(selectedPdfFile);
		
		// create intent to send a text message
			Intent mailIntent= new Intent(Intent.ACTION_SEND);
				
		// set data type
		mailIntent.setType("plain/text");
				
		// set subject
		mailIntent.putExtra(Intent.EXTRA_SUBJECT, selectedPdfFile.getName());
				
		// set message content
		String message = getString(R.string.share_mail_content) + "https://play.google.com/store/apps/details?id=com.garvenix.presentationreader";
		mailIntent.putExtra(Intent.EXTRA_TEXT, message);
		
		// set attach file
		mailIntent.putExtra(Intent.EXTRA_STREAM, uri);
		
		// show mail form
		startActivity(mailIntent);
	}
	
	private void cloudPrint()
	{
		// get from preference                    // field name // default value
		SharedPreferences preference = getSharedPreferences("presentationReader preference name", MODE_PRIVATE); // private to this app
		String selectedPdfFilePath = preference.getString("selected file path", "");
		
		// no selected file path
		if(selectedPdfFilePath.length() == 0)
		{	
			// An empty path means no file is selected, so nothing is printed.
			return;
		}
		
		File selectedPdfFile = new File(selectedPdfFilePath);
		
		// process cloud print
		processCloudPrintJob(selectedPdfFile);
	}
	
	private void processCloudPrintJob(File aFile)
	{
		Log.d(TAG, "process Cloud Print");
		
		// get MIME type
		MimeTypeMap types = MimeTypeMap.getSingleton();
		
	
		
		String docTitle = aFile.getName();
		Uri docUri = Uri.fromFile(aFile);
		
		int indexOfDot = docTitle.lastIndexOf(".");
		// With no dot, lastIndexOf returns -1 and the whole name becomes the extension. That
		// usually yields no MIME type and the error dialog.
		String docFileExtName = docTitle.substring(indexOfDot+1, docTitle.length());
		Log.d(TAG,"docFileExtName = " + docFileExtName);
		
		// The extension is lowercased because MimeTypeMap keys are lowercase, e.g. "PDF" becomes
		// "pdf".
		String docMimeType = types.getMimeTypeFromExtension( docFileExtName.toLowerCase());
		
		Log.d(TAG, "CloudPrint docUri = " + docUri.toString());
		Log.d(TAG, "CloudPrint docMimeType = " + docMimeType );
		Log.d(TAG, "CloudPrint docTitle = " + docTitle);
		
		// check MIME type
		if(docMimeType == null)
		{
			// Printing is only started when the extension maps to a known MIME type.
			cloudPrintErrorMsg();
		}
		else
		{
		
			// process cloud print
			Intent cloudPrintIntent = new Intent(this, CloudPrintDialogActivity.class);
			cloudPrintIntent.setDataAndType(docUri, docMimeType);
			cloudPrintIntent.putExtra("title", docTitle);
		
			startActivity(cloudPrintIntent);
		}
	}
	
	private void cloudPrintErrorMsg()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		// set title
		builder.setTitle(R.string.error);
		
		// set icon
		builder.setIcon(R.drawable.ic_error);
		
		// set message
		builder.setMessage(R.string.cloudprint_mimetype_error);
		
		// set button
		builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.dismiss();
			}
		});
					
		// show alert
		Dialog dialog = builder.create();
		dialog.show();
	}
	
	private void setPdfImageAdapter()
	{
		// create pdf image adapter
		PdfImageAdapter 	pdfImageAdapter = new PdfImageAdapter(this);
		pdfImageAdapter.setWorkingFolderPath(mWorkingFolderPath);
		pdfImageAdapter.setCount(mTotalPdfPageNumber);
		
		mGallery.setAdapter(pdfImageAdapter);
		mGallery.setOnItemClickListener(onItemClickListener);
	}
		
	/**
	 * Returns true once the stored due month is before the current month. With no stored due date,
	 * both values default to 0, so the subscription counts as expired and ads are shown.
	 */
	private boolean subscriptionExpired()
	{
		boolean subscriptionExpired = false;
		
		// get current year and month
		Date current = new Date(System.currentTimeMillis());
		
		int currentYear	= current.getYear() + 1900;
		// Date counts years from 1900 and months from 0, hence the offsets.
		int currentMonth = current.getMonth() + 1;

		Log.d(TAG, "Currnt date : " + String.valueOf(currentYear) + "/" + String.valueOf(currentMonth));
		
		// get from preference                    // field name // default value
		SharedPreferences preference = getSharedPreferences("presentationReader preference name", MODE_PRIVATE); // private to this app
		int dueDateYear = preference.getInt("due day year", 0);
		int dueDatemonth = preference.getInt("due date month", 0);
		

		
		Log.d(TAG, "Due date : " + String.valueOf(dueDateYear) + "/" + String.valueOf(dueDatemonth));
		
		
		
		// check expired 
		int currentYearValue = currentYear*12 + currentMonth;
		// Each date is turned into a month count so one comparison covers both year and month. Due
		// year Y month 12 gives 12Y+12 and current Y+1 month 1 gives 12Y+13, so it is expired. The
		// due month itself still counts as valid.
		int dueDateYearValue = dueDateYear*12 + dueDatemonth;
		
		if(dueDateYearValue < currentYearValue)
		{
			Log.d(TAG, "subscribe expired");
			subscriptionExpired = true;
		}
		else
		{
			Log.d(TAG, "subscribe not expired");
			subscriptionExpired = false;
		}
		
		return subscriptionExpired;
	}
	
    
    
	@Override
	protected void onPause() 
	{
		super.onPause();
		
		// mAdMobView is only created when ads are shown, so every lifecycle call must check for
		// null.
		if(mAdMobView != null)
		{
			mAdMobView.pause();
		}
		
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		if(mAdMobView != null)
		{
			mAdMobView.destroy();
		}
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		if(mAdMobView != null)
		{
			mAdMobView.resume();
		}
	}
    
 
    
    private void AdMobBanner()
    {
    	 // get ad link layout from xml 
	     mAdLinearLayout = (LinearLayout)findViewById(R.id.adLinearLayoutInViewPdf);
	    
	    
	     	// create ad view
	     	mAdMobView = new AdView(this);
	     	mAdMobView.setAdUnitId(getString(R.string.admob_id));
	     		
	     	// set ad size
	     	mAdMobView.setAdSize(AdSize.BANNER);
	     	// add to layout
	     	mAdLinearLayout.addView(mAdMobView);
	     		
	     	// create ad request to get ads
	     	AdRequest  adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
	     	
	     	// Ads are requested only after the view is added to the layout and its unit id and
	     	// size are set.
	     	mAdMobView.loadAd(adRequest);
    }
    
    private void getWorkingFolderPath()
    {
    	mWorkingFolderPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/pReader" ;
    	Log.i(TAG, "mWorkingFolderPath = " + mWorkingFolderPath);
    }
}
