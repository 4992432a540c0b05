package com.garvenix.presentationreader.util;

import android.webkit.MimeTypeMap;

import java.util.HashMap;
import java.util.Map;

public class MimeTypes {

	private Map<String, String> mMimeTypes = new HashMap<String, String>();

	public void put(String mimeType, String extension) {
		extension = extension.toLowerCase();
		mMimeTypes.put(extension, mimeType);
	}

	public String getMimeType(String filename) {
		String mimeType;
		String extension;

		extension = FileUtils.getExtension(filename);
		if (extension.length() > 0) {
			// The platform lookup gets the extension minus its first character and not lowercased.
			mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
					extension.substring(1));
			if (mimeType != null) return mimeType;
		}
	
		extension = extension.toLowerCase();
		// Keys are the exact strings given to put, lowercased, with no character dropped.
		mimeType = mMimeTypes.get(extension);
		if (null == mimeType) {
			mimeType = "*/*";
		}

		return mimeType;
	}
}
