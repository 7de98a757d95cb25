/*
 * Loads bitmaps into ImageViews through three layers: a memory LruCache supplied by the caller, a
 * DiskLruCache of raw bytes, then the network. loadImage runs on the main thread: a memory hit is
 * shown at once, and a miss clears the view and starts a LoadImageTask. The task fetches bytes in
 * the background, decodes them sampled to the size captured at its start and caches the bitmap.
 * Back on the main thread it shows the image only if the view still wants that URL. The host calls
 * setExitTasksEarly, flushCache and closeCache around pause and destroy, and once the cache is
 * closed fetches bypass the disk.
 */
package nl.renmelix.cartoonsbaseproject.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.widget.ImageView;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.WeakHashMap;

import nl.renmelix.cartoonsbaseproject.MyCustomUtils;

/**
 * Loads images from URLs into ImageViews in the background, through a memory cache and a disk cache,
 * decoded no larger than needed for the size last set.
 */
public class ImageFetcher {

	private static final String TAG = "ImageFetcher";
	/**
	 * Caps the disk cache at 10 MiB of raw image bytes.
	 */
	private static final int DISK_CACHE_SIZE = 10 * 1024 * 1024;
	/**
	 * Gives the fade-in length in milliseconds.
	 */
	private static final int FADE_IN_TIME = 200;

	/**
	 * The memory cache is keyed by full URL and holds bitmaps at whatever size they were first
	 * decoded; a hit is shown as is, whatever the current size.
	 */
	private final LruCache<String, Bitmap> memoryCache;
	// The URL each view was last given; a load for an older URL is not shown (rows are recycled).
	private final Map<ImageView, String> latestUrls = new WeakHashMap<ImageView, String>();
	/**
	 * The field is volatile because background fetches read it while closeCache on the main thread
	 * may set it to null.
	 */
	private volatile DiskLruCache diskCache;
	private int imageWidth;
	private int imageHeight;
	private boolean imageFadeIn = true;
	/**
	 * The flag is volatile because it is read in doInBackground on a worker thread.
	 */
	private volatile boolean exitTasksEarly;

	public ImageFetcher(int imageSize, LruCache<String, Bitmap> memoryCache, File diskCacheDir) {
		setImageSize(imageSize, imageSize);
		this.memoryCache = memoryCache;
		try {
			// The cache is opened with app version 1 and one value per key. If opening fails,
			// diskCache stays null and every fetch goes to the network.
			diskCache = DiskLruCache.open(diskCacheDir, 1, 1, DISK_CACHE_SIZE);
		} catch (IOException e) {
			Log.e(TAG, "Disk cache not opened", e);
		}
	}

	/**
	 * The size applies only to loads started afterwards, because each task copies width and height
	 * when it is created.
	 */
	public void setImageSize(int width, int height) {
		imageWidth = width;
		imageHeight = height;
	}

	public void setImageFadeIn(boolean imageFadeIn) {
		this.imageFadeIn = imageFadeIn;
	}

	public void setExitTasksEarly(boolean exitTasksEarly) {
		this.exitTasksEarly = exitTasksEarly;
	}

	public void loadImage(String url, ImageView imageView) {
		// The URL is recorded before any loading so that an earlier, slower task for this recycled
		// view sees it is out of date.
		latestUrls.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			// Clearing the view keeps a recycled row from showing its previous picture while the
			// new one loads.
			imageView.setImageDrawable(null);
			new LoadImageTask(url, imageView, imageWidth, imageHeight).execute();
		}
	}

	public void flushCache() {
		try {
			if (diskCache != null) {
				diskCache.flush();
			}
		} catch (IOException e) {
			Log.e(TAG, "Disk cache not flushed", e);
		}
	}

	public void closeCache() {
		try {
			if (diskCache != null) {
				diskCache.close();
				// The field is set to null so that later fetches and flushes skip the closed
				// cache.
				diskCache = null;
			}
		} catch (IOException e) {
			Log.e(TAG, "Disk cache not closed", e);
		}
	}

	/**
	 * Returns the image's bytes from the disk cache, or downloads them and stores them there.
	 */
	private byte[] fetch(String url) throws IOException {
		String key;
		try {
			// The disk key is the URL's MD5 digest in hex. Signum 1 keeps the number positive, and
			// toString(16) drops leading zeros, so keys may be shorter than 32 characters but stay
			// the same for a given URL.
			key = new BigInteger(1, MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))).toString(16);
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
		// The field is copied to a local so that a concurrent closeCache cannot null it between
		// the checks below.
		DiskLruCache cache = diskCache;
		DiskLruCache.Snapshot snapshot = cache == null ? null : cache.get(key);
		if (snapshot != null) {
			try {
				return MyCustomUtils.readFully(snapshot.getInputStream(0));
			} finally {
				snapshot.close();
			}
		}
		byte[] data = MyCustomUtils.download(url);
		// edit returns null while another edit of the same key is open, and then the bytes are
		// returned without being stored.
		DiskLruCache.Editor editor = cache == null ? null : cache.edit(key);
		if (editor != null) {
			OutputStream out = editor.newOutputStream(0);
			out.write(data);
			out.close();
			// The entry becomes readable to later get calls only after this commit.
			editor.commit();
		}
		return data;
	}

	private class LoadImageTask extends AsyncTask<Void, Void, Bitmap> {

		private final String url;
		private final ImageView imageView;
		private final int width;
		private final int height;

		LoadImageTask(String url, ImageView imageView, int width, int height) {
			this.url = url;
			this.imageView = imageView;
			this.width = width;
			this.height = height;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			// A null result makes onPostExecute show nothing, leaving the view as loadImage
			// cleared it.
			if (exitTasksEarly || url == null) {
				return null;
			}
			try {
				byte[] data = fetch(url);
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				// With inJustDecodeBounds set, this first pass fills outWidth and outHeight
				// without allocating pixels.
				BitmapFactory.decodeByteArray(data, 0, data.length, options);
				// The largest power of two that keeps both sides at least the size asked for.
				options.inSampleSize = 1;
				// A 240 by 180 image asked at 100 by 80 works out as follows: 240/2=120 is at
				// least 100 and 180/2=90 is at least 80, so the sample size becomes 2. Then
				// 240/4=60 is below 100, so it stops, and the result is 120 by 90. With width or
				// height 0 the sample size stays 1.
				while (width > 0 && height > 0 && options.outWidth / (options.inSampleSize * 2) >= width
						&& options.outHeight / (options.inSampleSize * 2) >= height) {
					options.inSampleSize *= 2;
				}
				options.inJustDecodeBounds = false;
				Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
				// Bytes that do not decode give null, which is neither cached nor shown.
				if (bitmap != null) {
					memoryCache.put(url, bitmap);
				}
				return bitmap;
			} catch (IOException e) {
				Log.e(TAG, "Image not loaded: " + url, e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// The image is skipped when loading failed, when the host is paused, or when the view
			// was given another URL since this task started.
			if (bitmap == null || exitTasksEarly || !url.equals(latestUrls.get(imageView))) {
				return;
			}
			if (imageFadeIn) {
				// The image fades in from transparent over FADE_IN_TIME instead of appearing
				// abruptly.
				TransitionDrawable drawable = new TransitionDrawable(new Drawable[] {
						new ColorDrawable(Color.TRANSPARENT), new BitmapDrawable(imageView.getResources(), bitmap) });
				imageView.setImageDrawable(drawable);
				drawable.startTransition(FADE_IN_TIME);
			} else {
				imageView.setImageBitmap(bitmap);
			}
		}
	}
}
