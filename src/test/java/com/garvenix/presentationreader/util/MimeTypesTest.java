package com.garvenix.presentationreader.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MimeTypesTest {

	@Test
	public void platformTypeThenRegisteredTypeThenWildcard() {
		MimeTypes mimeTypes = new MimeTypes();
		// Registered as ".ZZQ" yet matched by "deck.zzq", so registered extensions match
		// regardless of case.
		mimeTypes.put("application/x-zzq", ".ZZQ");

		assertEquals("application/pdf", mimeTypes.getMimeType("slides.PDF"));
		assertEquals("application/x-zzq", mimeTypes.getMimeType("deck.zzq"));
		assertEquals("*/*", mimeTypes.getMimeType("README"));
	}
}
