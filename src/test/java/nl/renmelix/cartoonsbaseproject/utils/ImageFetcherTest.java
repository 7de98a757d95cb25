/*
 * Tests ImageFetcher built as the screens build it, on a bare FragmentActivity, loading the
 * thumbnail served by FeedServer. One test checks downscaling and that the raw bytes reach the
 * disk cache, and the other checks that an early exit leaves the view empty.
 */
package nl.renmelix.cartoonsbaseproject.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import nl.renmelix.cartoonsbaseproject.FeedServer;
import nl.renmelix.cartoonsbaseproject.MyCustomUtils;

@RunWith(RobolectricTestRunner.class)
public class ImageFetcherTest {

	private static final String THUMB = "http://localhost:8089/thumb1.png";

	@Rule
	public FeedServer server = new FeedServer();

	private FragmentActivity activity;
	private ImageFetcher fetcher;
	private ImageView imageView;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		fetcher = MyCustomUtils.getImageFetcher(activity, 0, activity.getSupportFragmentManager());
		imageView = new ImageView(activity);
	}

	@Test
	public void loadsTheSampledImageIntoTheViewAndTheDiskCache() {
		// Turning the fade off makes the view hold a BitmapDrawable rather than a
		// TransitionDrawable, so the cast below works.
		fetcher.setImageFadeIn(false);
		// 240 by 180 halves once to stay at least 100 by 80.
		fetcher.setImageSize(100, 80);
		fetcher.loadImage(THUMB, imageView);
		FeedServer.idle();
		Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
		assertEquals(120, bitmap.getWidth());
		assertEquals(90, bitmap.getHeight());

		// The cache is flushed and closed so all its files are written before the folder is
		// listed.
		fetcher.flushCache();
		fetcher.closeCache();
		long cached = 0;
		for (File file : new File(activity.getCacheDir(), "images").listFiles()) {
			// DiskLruCache stores value 0 of each entry in a file ending in ".0", so the sum must
			// equal the served file's size, which shows the raw bytes were cached rather than the
			// decoded bitmap.
			if (file.getName().endsWith(".0")) {
				cached += file.length();
			}
		}
		assertEquals(new File("stubs/feed/thumb1.png").length(), cached);
	}

	@Test
	public void anEarlyExitSetsNothing() {
		// With early exit set the task returns null, so the view keeps the empty drawable that
		// loadImage gave it.
		fetcher.setExitTasksEarly(true);
		fetcher.loadImage(THUMB, imageView);
		FeedServer.idle();
		assertNull(imageView.getDrawable());
	}
}
