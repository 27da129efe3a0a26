/*
 * Builds Intents for the camera, the gallery, SMS, calling, video recording and playback, reads
 * phone contacts, stores key/value pairs and shows notifications and dialogs. Every method is
 * static and stands alone. The Intent builders only return the Intent, leaving the caller to start
 * it. toCamera and toVideo return null when external storage is not mounted, so callers must check
 * for null. The string and integer store/read methods share the preferences file SHAREDP_DATA, so
 * a value written by one method is read back by its matching reader under the same key.
 */
package com.nl.base.app.web;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.nl.base.app.web.bean.ContactsBean;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BaseUtils {


    /**
     * Posts a notification flagged no-clear and ongoing, so it stays listed until cancelled in
     * code. Tapping it starts the component whose class matches the passed context.
     */
    public static void showNotification(Context context, int icon, String title, String content) {


        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = new Notification();
        n.icon = icon;
        n.tickerText = content;
        n.when = System.currentTimeMillis();
        n.defaults = Notification.DEFAULT_LIGHTS;
        //forbid notification cancel
        n.flags = Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
        //set notification reactive Intent
        Intent intentItem = new Intent(context, context.getClass());
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intentItem, 0);
        n.setLatestEventInfo(context, title, content, pendingIntent);
        // The fixed id 0 means each call replaces this app's earlier notification with id 0
        // instead of adding another.
        nm.notify(0, n);
    }

    /**
     * No EXTRA_OUTPUT is set, so unlike toVideo no file is prepared. When external storage isn't
     * mounted it shows a toast and returns null.
     */
    public static Intent toCamera(Context context) {

        // 判断存储卡是否可以用，可用进行存储
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {

            return new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        } else {
            Toast.makeText(context, "未能检测到SD卡", Toast.LENGTH_SHORT)
                    .show();
        }
        return null;
    }

    /**
     * Pick Intent limited to images from the external media store, with any image MIME type.
     */
    public static Intent localImage() {

        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        return intent;
    }

    /**
     * The name argument becomes the recipient in the smsto: URI, and sms_body prefills the text
     * for the user to send.
     */
    public static Intent sendMessage(String name, String content) {

        Uri uri = Uri.parse("smsto:" + name);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.putExtra("sms_body", content);
        return intent;
    }

    /**
     * ACTION_CALL dials at once instead of opening the dialer, which needs the CALL_PHONE
     * permission.
     */
    public static Intent call(String phoneNumber) {

        return new Intent("android.intent.action.CALL",
                Uri.parse("tel:" + phoneNumber));
    }


    /**
     * Prepares the MyMediaStore folder on external storage and an empty file named after the
     * current time in milliseconds, for example 1234567890123.mp4. It then points the recorder's
     * output at that file.
     */
    public static Intent toVideo(Context context) {

        // 判断存储卡是否可以用，可用进行存储
        String folder;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            //文件保存路径
            folder = Environment.getExternalStorageDirectory()
                    .getAbsolutePath()
                    + "/" + "MyMediaStore" + "/";
        } else {
            Toast.makeText(context, "未能检测到SD卡", Toast.LENGTH_SHORT)
                    .show();
            return null;
        }

        // 利用系统自带的相机应用:录制视频
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        File dir = new File(folder);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(folder, new Date().getTime() + ".mp4");
        // A failed createNewFile is only logged; the Intent is still returned with the same file
        // URI.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // 指定录制视频输出地址
        Uri uri = Uri.fromFile(file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // 指定视频清晰度
        //Video resolution. The default setting is 0 (low quality). A setting of 1 sets the high quality.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 2000);
        return intent;
    }

    /**
     * Walks every phone-number row of the contacts provider. Column 0 is the name and column 1 is
     * the number, in the order of PHONES_PROJECTION. Rows with an empty number are skipped. A
     * contact with several numbers yields one bean per number.
     */
    public static List<ContactsBean> getContacts(Context context) {
        List<ContactsBean> contactsList = new ArrayList<ContactsBean>();


        ContentResolver contentResolver = context.getContentResolver();
        Cursor phoneCursor = contentResolver.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONES_PROJECTION,
                null, null, null);
        // On an empty cursor isAfterLast is already true, so the loop never runs and an empty list
        // is returned.
        phoneCursor.moveToFirst();
        while (!phoneCursor.isAfterLast()) {
            if (!TextUtils.isEmpty(phoneCursor.getString(1))) {
                ContactsBean contactsBean = new ContactsBean();
                contactsBean.setContactsName(phoneCursor.getString(0));
                contactsBean.setPhoneNumber(phoneCursor.getString(1));
                contactsList.add(contactsBean);
            }
            phoneCursor.moveToNext( );
        }
        phoneCursor.close();
        return contactsList;
    }

    // 查询联系人时取的列：姓名、电话号码
    private static final String[] PHONES_PROJECTION = new String[]{
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};


    /**
     * commit writes synchronously before returning; its boolean result is not used.
     */
    public static void stroageStringToSharedp(Context context, String key, String data) {
        SharedPreferences sp = context.getSharedPreferences("SHAREDP_DATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString(key, data);
        ed.commit();
    }

    public static String readStringFromSharedp(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("SHAREDP_DATA", Context.MODE_PRIVATE);
        // A key that was never stored reads back as an empty string.
        return sp.getString(key, "");
    }

    public static void stroageIntegerToSharedp(Context context, String key, int data) {
        SharedPreferences sp = context.getSharedPreferences("SHAREDP_DATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putInt(key, data);
        ed.commit();
    }

    public static int readIntegerFromSharedp(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("SHAREDP_DATA", Context.MODE_PRIVATE);
        // A key that was never stored reads back as 0, the same as a stored 0.
        return sp.getInt(key, 0);
    }


    /**
     * Picks the MIME subtype from the file extension, ignoring case. For example, "/sdcard/A.MOV"
     * gives video/mov. Any other extension leaves end empty, so the type is just "video/".
     * filePath must be non-null.
     */
    public static Intent playVideo(String filePath) {
        String end = "";
        if (filePath.toLowerCase().endsWith(".mp4")) {
            end = "mp4";
        } else if (filePath.toLowerCase().endsWith(".3gp")) {
            end = "3gp";
        } else if (filePath.toLowerCase().endsWith(".mov")) {
            end = "mov";
        } else if (filePath.toLowerCase().endsWith(".wmv")) {
            end = "wmv";
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(filePath), "video/" + end);
        return intent;
    }

    /**
     * Names the stock music app's playback activity explicitly and uses audio/mp3 whatever the
     * file's extension.
     */
    public static Intent playMusic(String filePath) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setDataAndType(Uri.parse(filePath), "audio/mp3");
        intent.setComponent(new ComponentName("com.android.music",
                "com.android.music.MediaPlaybackActivity"));
        return intent;
    }

    public static void showDialog(Context cx, String title, String content) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(cx);
        dialog.setTitle(title);
        dialog.setMessage(content);
        // The single button only dismisses the dialog; nothing else happens on confirm.
        dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


}
