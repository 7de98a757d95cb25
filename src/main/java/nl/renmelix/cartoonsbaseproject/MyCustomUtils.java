package nl.renmelix.cartoonsbaseproject;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.LruCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

import nl.renmelix.cartoonsbaseproject.utils.ImageFetcher;

/**
 * Helpers shared by the screens: image fetchers, random numbers, sizes, downloads and saved images.
 */
public class MyCustomUtils {

	private static final String IMAGE_CACHE_TAG = "ImageCacheFragment";
	private static final Random RANDOM = new Random();

	/**
	 * Returns a fetcher whose memory cache lives in a retained fragment, so it outlives the activity
	 * being recreated, and whose disk cache lies in the app's cache folder.
	 */
	public static ImageFetcher getImageFetcher(Context context, int imageSize, FragmentManager fragmentManager) {
		ImageCacheFragment cacheFragment = (ImageCacheFragment) fragmentManager.findFragmentByTag(IMAGE_CACHE_TAG);
		if (cacheFragment == null) {
			cacheFragment = new ImageCacheFragment();
			cacheFragment.setRetainInstance(true);
			fragmentManager.beginTransaction().add(cacheFragment, IMAGE_CACHE_TAG).commitAllowingStateLoss();
		}
		return new ImageFetcher(imageSize, cacheFragment.memoryCache, new File(context.getCacheDir(), "images"));
	}

	/**
	 * Returns a random number from 0 to max, both included.
	 */
	public static int getRandomNumber(int max) {
		return RANDOM.nextInt(max + 1);
	}

	public static int convertDipsToPixels(Context context, int dips) {
		return (int) (dips * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Returns the path of the saved copy of the image, or null when it was not saved.
	 */
	public static String getImageStringFromSavedDir(Context context, String imageUrl) {
		File file = getSavedImageFile(context, imageUrl);
		return file.exists() ? file.getPath() : null;
	}

	/**
	 * The file in the app's pictures folder that an image is saved to, named after the URL's last path
	 * segment.
	 */
	public static File getSavedImageFile(Context context, String imageUrl) {
		return new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), Uri.parse(imageUrl).getLastPathSegment());
	}

	public static byte[] download(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			return readFully(connection.getInputStream());
		} finally {
			connection.disconnect();
		}
	}

	public static byte[] readFully(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int read; (read = in.read(buffer)) != -1;) {
			out.write(buffer, 0, read);
		}
		in.close();
		return out.toByteArray();
	}

	/**
	 * Holds the memory cache across configuration changes.
	 */
	public static class ImageCacheFragment extends Fragment {

		final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}
}
