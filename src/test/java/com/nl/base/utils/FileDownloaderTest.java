/*
 * Loads one image URL twice through the same FileDownloader and checks the cache. The first load
 * fetches the image from the server and writes it to img/<url.hashCode()>.png under external
 * storage. The second load decodes that cached file instead of fetching again, which the test
 * proves by replacing the file's picture in between.
 */
package com.nl.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.welsarex.danzhao.AppTestCase;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;

public class FileDownloaderTest extends AppTestCase {
	private final Drawable[] loaded = new Drawable[1];
	/**
	 * The callback ignores fileName and url; a non-null loaded[0] is the signal that a load has
	 * finished.
	 */
	private final FileDownloader.ImageCallback callback = (drawable, fileName, url) -> loaded[0] = drawable;

	@Test
	public void downloadsOnceThenServesTheCachedFile() throws Exception {
		String url = "http://203.0.113.10/upload/news/cover.png";
		FileDownloader downloader = new FileDownloader();
		downloader.loadDrawable(url, callback);
		waitFor(() -> loaded[0] != null);
		// the stand-in server draws 96 x 64 pictures
		assertEquals(96, loaded[0].getIntrinsicWidth());
		// The cache path is built the same way the downloader names its file, from the URL's
		// hashCode.
		File cached = new File(Environment.getExternalStorageDirectory(), "img/" + url.hashCode() + ".png");
		assertTrue(cached.length() > 0);

		// a different picture in the cache file shows that the next load reads the file, not the server
		ImageIO.write(new BufferedImage(10, 20, BufferedImage.TYPE_INT_RGB), "png", cached);
		// Clearing the slot makes the next waitFor wait for the second callback instead of seeing
		// the first result.
		loaded[0] = null;
		downloader.loadDrawable(url, callback);
		waitFor(() -> loaded[0] != null);
		// A width of 10 matches the picture just written, not the 96-pixel one from the server.
		assertEquals(10, loaded[0].getIntrinsicWidth());
	}
}
