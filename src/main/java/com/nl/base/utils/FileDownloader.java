/*
 * Loads images off the calling thread and caches each one as a file in an "img" directory under
 * external storage. A cached non-empty file is decoded from disk; otherwise the image is
 * downloaded, saved as PNG and returned. The result reaches the ImageCallback through a Handler,
 * on the thread that created this FileDownloader. loadDrawable itself returns nothing useful.
 */
package com.nl.base.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileDownloader
{
	/**
	 * At most five loads run at once; further tasks wait in the pool's queue.
	 */
	private ExecutorService executorService = Executors.newFixedThreadPool(5);
	/**
	 * Bound to the Looper of the constructing thread, so this class must be created on a thread
	 * that has one, and callbacks run there.
	 */
	private final Handler handler = new Handler();

	public Drawable loadDrawable(final String imageUrl, final ImageCallback callback)
	{
		if (imageUrl != null)
		{
			// A URL whose hashCode is 42 and whose last segment is pic.jpg gives "42.jpg"; a URL
			// for which parseSuffix throws stops here and submits nothing.
			String fileName = imageUrl.hashCode() + "" + "." + parseSuffix(imageUrl);
			executorService.submit(new LoadTask(fileName, imageUrl, callback));
		}

		// Always null; the drawable arrives only through the callback.
		return null;
	}

	class LoadTask implements Runnable
	{
		Drawable drawable = null;
		String fileName;
		ImageCallback callback;
		String imageUrl;

		public LoadTask(String fileName, String imageUrl, ImageCallback callback)
		{
			this.fileName = fileName;
			this.imageUrl = imageUrl;
			this.callback = callback;
		}

		@Override
		public void run()
		{
			try
			{
				File destDir = new File(Environment.getExternalStorageDirectory().getPath() + "/img");
				if (!destDir.exists())
				{
					destDir.mkdirs();
				}

				File file = new File(destDir, fileName);

				// An empty file is treated as missing and downloaded again.
				if (file.exists() && file.length() > 0)
				{
					drawable = readFromSdcard(file);
				} else
				{
					drawable = loadImageFromUrl(imageUrl, fileName);
				}

				// Posted even when decoding from disk gave null, so the callback must accept a
				// null drawable.
				handler.post(new Runnable()
				{
					public void run()
					{
						callback.imageLoaded(drawable, fileName, imageUrl);
					}
				});
			} catch (Exception e)
			{
				// With submit() the exception is held in the discarded Future, so a failed
				// download never reaches the callback.
				throw new RuntimeException(e);
			}

		}
	}

	/**
	 * Returns null on an IOException or when the stream cannot be decoded.
	 */
	private Drawable readFromSdcard(File file)
	{
		Drawable drawable = null;

		FileInputStream in;
		try
		{
			in = new FileInputStream(file);
			drawable = Drawable.createFromStream(in, file.getName());
			in.close();
		} catch (IOException e)
		{
			e.printStackTrace();
		}

		return drawable;
	}

	/**
	 * Decodes the stream, writes its bitmap to the cache file, and wraps any failure in a
	 * RuntimeException.
	 */
	protected Drawable loadImageFromUrl(String imageUrl, String fileName)
	{
		try
		{
			URL url = new URL(imageUrl);
			InputStream stream = url.openStream();
			Drawable drawable = Drawable.createFromStream(stream, null);
			stream.close();

			// 将drawable转换为bitmap
			BitmapDrawable bd = (BitmapDrawable) drawable;
			Bitmap bm = bd.getBitmap();

			// 将bitmap存储到文件
			savaBitmap(bm, fileName);

			return drawable;

		} catch (MalformedURLException e)
		{
			throw new RuntimeException(e);
		} catch (IOException e)
		{
			throw new RuntimeException(e);
		} catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	/**
	 * Failures are only logged, so a failed save leaves no file or an empty one, which the cache
	 * check re-downloads.
	 */
	private void savaBitmap(Bitmap image, String fileName)
	{
		File file = null;
		FileOutputStream fOut = null;
		try
		{
			File destDir = new File(Environment.getExternalStorageDirectory().getPath() + "/img");
			if (!destDir.exists())
			{
				destDir.mkdirs();
			}
			file = new File(destDir, fileName);
			file.createNewFile();
			fOut = new FileOutputStream(file);
			// PNG is lossless, so the quality value 100 has no effect.
			image.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		} catch (Exception e)
		{
			Log.e("e3", "加载图片");
		} finally
		{
			if (null != fOut)
			{
				try
				{
					fOut.flush();
				} catch (IOException e)
				{
					Log.e("e4", "加载图片");
				}
				try
				{
					fOut.close();
				} catch (IOException e)
				{
					Log.e("e5", "加载图片");
				}
			}
		}
	}

	public interface ImageCallback
	{
		public void imageLoaded(Drawable imageDrawable, String fileName, String imgUrl);
	}

	public static String parseSuffix(String strUrl)
	{
		// 是否带有参数
		String regEx = "\\S*[?]\\S*";

		// Compile正则表达式
		Pattern pat = Pattern.compile(regEx);
		Matcher mat = pat.matcher(strUrl);
		String[] spUrl = strUrl.split("/");
		int len = spUrl.length;
		String endUrl = spUrl[len - 1];

		if (mat.find())
		{
			String[] tmp = endUrl.split("\\?");
			// 返回
			return tmp[0].split("\\.")[1];
		}
		String[] tmp = endUrl.split("\\.");
		return tmp[1];
	}

}
