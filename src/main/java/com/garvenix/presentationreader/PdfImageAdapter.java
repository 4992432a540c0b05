/*
 * Supplies a Gallery with one ImageView per page, decoding each page image from the working
 * folder. The page count comes only from setCount and is never taken from the files present. For
 * example, position 0 reads "<folder>/1.png". getItem and getItemId both return the position
 * itself.
 */
package com.garvenix.presentationreader;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garvenix.presentationreader.compatibility.BitmapDrawable_Compatible;

/**
 * Gallery adapter: the item at position p shows the page image <working folder>/<p + 1>.png.
 */
public class PdfImageAdapter extends BaseAdapter
{
	private Context	mContext;
	/**
	 * Until setWorkingFolderPath is called the path is empty, so position 0 would read "/1.png".
	 */
	private String	mWorkingFolderPath = "";
	private int		mCount;
	
	public PdfImageAdapter(Context context)
	{
		mContext = context;
	}
	
	public void setWorkingFolderPath(String workingFolderPath)
	{
		mWorkingFolderPath = workingFolderPath;
	}
	
	public void setCount(int count)
	{
		mCount = count;
	}
	
	public int getCount()
	{
		return mCount;
	}
	
	public Object getItem(int position)
	{
		return position;
	}
	
	public long getItemId(int position)
	{
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Every call builds a new view and decodes the file again; convertView is never reused.
		ImageView imageView = new ImageView(mContext);
		
		// pages are numbered from 1
		String pageImagePath = mWorkingFolderPath + "/" + (position + 1) + ".png";
		imageView.setImageDrawable(BitmapDrawable_Compatible.getNewBitmapDrawable(mContext.getResources(),
				BitmapFactory.decodeFile(pageImagePath)));
		
		return imageView;
	}
}
