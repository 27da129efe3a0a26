/*
 * Starts DownloadService through Robolectric with an apk_path extra and waits until the service
 * stops itself, which ends the download whether or not it worked. A file the server has is saved
 * under Const.APK_PATH by its last path segment and handed to the package installer through an
 * ACTION_VIEW intent started on the application. A file the server lacks leaves nothing on disk
 * and starts no activity.
 */
package com.welsarex.danzhao.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.welsarex.danzhao.AppTestCase;
import com.welsarex.danzhao.Const;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class DownloadServiceTest extends AppTestCase {

	@Test
	public void downloadsTheApkAndOpensTheInstaller() {
		final DownloadService service = start("http://203.0.113.10//upload/app/danzhao.apk");
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(service).isStoppedBySelf();
			}
		});
		// The saved name is the last segment of the URL, danzhao.apk here.
		File apk = new File(Const.APK_PATH, "danzhao.apk");
		assertTrue(apk.length() > 0);
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void missingFileLeavesNothingAndStops() {
		final DownloadService service = start("http://203.0.113.10//upload/app/none.apk");
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(service).isStoppedBySelf();
			}
		});
		assertFalse(new File(Const.APK_PATH, "none.apk").exists());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	private static DownloadService start(String url) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadService.class).putExtra("apk_path", url);
		// startCommand(0, 1) passes no flags and start id 1.
		return Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1).get();
	}
}
