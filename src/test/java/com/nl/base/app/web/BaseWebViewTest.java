/*
 * Each test opens a BaseActivity, wraps it in a BaseWebView and fetches the object registered as
 * AndroidFunction. It then calls the object's methods directly and checks each side effect through
 * Robolectric shadows. Those effects are started intents and their request codes, toasts, shared
 * preferences, notifications, dialogs and views added to the window manager. A small
 * ContentProvider registered under the contacts authority supplies the rows for the contacts test.
 */
package com.nl.base.app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;

import com.nl.base.app.BaseActivity;
import com.welsarex.danzhao.AppTestCase;
import com.welsarex.danzhao.R;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

/** Calls the AndroidFunction object the way a page's script would (Robolectric's WebView runs no JavaScript). */
public class BaseWebViewTest extends AppTestCase {
	private BaseActivity activity;
	private BaseWebView.JavaScriptInterface page;

	@Before
	public void openPage() {
		activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
		BaseWebView web = new BaseWebView(activity);
		// JavaScript must be enabled, or a page's script could never reach the interface.
		assertTrue(web.getSettings().getJavaScriptEnabled());
		web.addJavaScriptInterface(web, activity);
		// The shadow returns the object that addJavaScriptInterface registered under this name.
		page = (BaseWebView.JavaScriptInterface) shadowOf(web).getJavascriptInterface("AndroidFunction");
	}

	@Test
	public void pageStartsCameraPictureVideoSmsCallAndPlayers() throws Exception {
		// Camera and video check external storage first, so the state is set to mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		page.toCamera();
		// Request codes 1, 2 and 3 tell the camera, picture and video results apart.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started(1).getAction());
		page.localImage();
		Intent picture = started(2);
		assertEquals(Intent.ACTION_PICK, picture.getAction());
		assertEquals("image/*", picture.getType());
		page.toVideo();
		Intent video = started(3);
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, video.getAction());
		// The recorder's output file must exist before the recorder is started.
		assertTrue(new File(((Uri) video.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).exists());

		page.sendMessage("10086", "你好");
		// SMS and calls use startActivity without a result, so they are read from
		// getNextStartedActivity.
		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals("smsto:10086", sms.getDataString());
		assertEquals("你好", sms.getStringExtra("sms_body"));
		page.call("10086");
		assertEquals("tel:10086", shadowOf(activity).getNextStartedActivity().getDataString());
		page.playVideo("/sdcard/clip.MP4");
		// The upper-case ".MP4" still gives video/mp4, so the extension is expected to match
		// without regard to case.
		assertEquals("video/mp4", shadowOf(activity).getNextStartedActivity().getType());
		// without the music app any player takes the song; with it, the music app does
		page.playMusic("/sdcard/song.mp3");
		Intent music = shadowOf(activity).getNextStartedActivity();
		assertEquals("audio/mp3", music.getType());
		// With no component set, any app that claims audio/mp3 can take the song.
		assertNull(music.getComponent());
		ComponentName player = new ComponentName("com.android.music", "com.android.music.MediaPlaybackActivity");
		IntentFilter plays = new IntentFilter(Intent.ACTION_VIEW);
		plays.addDataType("audio/mp3");
		// Registering the music activity with a matching filter makes playMusic target it
		// directly.
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(player);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(player, plays);
		page.playMusic("/sdcard/song.mp3");
		assertEquals("com.android.music", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
	}

	@Test
	public void withoutSdCardCameraAndVideoOnlyToast() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		page.toCamera();
		page.toVideo();
		// Nothing is started; only a toast reports the missing card.
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		assertEquals("未能检测到SD卡", ShadowToast.getTextOfLatestToast());
	}

	private Intent started(int requestCode) {
		// This pops the oldest pending for-result start, so the calls must be checked in the order
		// they were made.
		org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(requestCode, next.requestCode);
		return next.intent;
	}

	/** The phone's contacts: two with a number, one without. */
	public static class Contacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The rows follow the caller's projection, with the name first and the number second.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] {"张老师", "13800000001"});
			// This row has an empty number, so getContacts is expected to leave it out.
			cursor.addRow(new Object[] {"无号码", ""});
			cursor.addRow(new Object[] {"李同学", "13800000002"});
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void pageReadsContactsWithANumber() throws Exception {
		// Creating the provider under ContactsContract.AUTHORITY routes contact queries to it.
		Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
		// as JSON text, the form a page's script can read
		JSONArray contacts = new JSONArray(page.getContacts());
		// Two of the three rows survive, and their provider order is kept.
		assertEquals(2, contacts.length());
		assertEquals("张老师", contacts.getJSONObject(0).getString("contactsName"));
		assertEquals("13800000001", contacts.getJSONObject(0).getString("phoneNumber"));
		assertEquals("李同学", contacts.getJSONObject(1).getString("contactsName"));
	}

	@Test
	public void pageStoresAndReadsValues() {
		page.stroageStringToSharedp("city", "郑州");
		page.stroageIntegerToSharedp("score", 88);
		assertEquals("郑州", page.readStringFromSharedp("city"));
		assertEquals(88, page.readIntegerFromSharedp("score"));
		// The values land in the SHAREDP_DATA preferences file, where other code of the app can
		// also read them.
		assertEquals("郑州", activity.getSharedPreferences("SHAREDP_DATA", Context.MODE_PRIVATE).getString("city", null));
		// Missing keys read as an empty string and 0, never null.
		assertEquals("", page.readStringFromSharedp("none"));
		assertEquals(0, page.readIntegerFromSharedp("none"));
	}

	@Test
	public void pageShowsNotificationDialogAndToastAndReadsDevice() {
		page.showNotification(R.drawable.ic_launcher, "考试提醒", "明天考试");
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is expected under id 0.
		Notification shown = shadowOf(nm).getNotification(0);
		assertEquals("考试提醒", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("明天考试", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		page.showDialog("提示", "报名成功");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("提示", shadowOf(dialog).getTitle().toString());
		assertEquals("报名成功", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Running the queued main-looper work lets the dismiss take effect before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());

		page.showAsToast("已保存");
		assertEquals("已保存", ShadowToast.getTextOfLatestToast());
		assertTrue(page.isNetworkAvailable());
		assertEquals(1, page.getVersionCode());
	}

	@Test
	public void pageShowsAndHidesTheWaitOverlay() {
		ShadowWindowManagerImpl wm = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
		// The count is taken first, so views the activity added itself do not affect the result.
		int count = wm.getViews().size();
		page.showWaitDialog(R.layout.listview_footer);
		List<View> views = wm.getViews();
		assertEquals(count + 1, views.size());
		// The overlay is inflated from the layout passed in, which is why its R.id.more view can
		// be found.
		assertTrue(views.get(count).findViewById(R.id.more) != null);
		page.hideWaitDialog();
		// Hiding removes exactly the one view that showWaitDialog added.
		assertEquals(count, wm.getViews().size());
	}
}
