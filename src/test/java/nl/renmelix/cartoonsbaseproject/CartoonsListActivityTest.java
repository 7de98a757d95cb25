/*
 * Robolectric tests of the launcher against the feed that FeedServer serves from stubs/feed. They
 * check how rows are built, where taps and the Random item lead, what the share and save buttons
 * produce, and what happens when the feed cannot be read.
 */
package nl.renmelix.cartoonsbaseproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CartoonsListActivityTest {

	@Rule
	public FeedServer server = new FeedServer();

	@Test
	public void showsTheFeedAndOpensItsItems() {
		ListView list = FeedServer.openList();
		Activity activity = (Activity) list.getContext();
		ListAdapter adapter = list.getAdapter();
		// The served feed holds five entries.
		assertEquals(5, adapter.getCount());

		// Row 0 has a title and is no video, while row 1 has its title hidden.
		View titled = adapter.getView(0, null, list);
		assertEquals(View.VISIBLE, titled.findViewById(R.id.title).getVisibility());
		assertEquals(View.GONE, titled.findViewById(R.id.play_button).getVisibility());
		assertEquals(View.GONE, adapter.getView(1, null, list).findViewById(R.id.title).getVisibility());
		// Row 2 is a video, so it shows the play button and a disabled save button; row 4's save
		// button is disabled too.
		View video = adapter.getView(2, null, list);
		assertEquals(View.VISIBLE, video.findViewById(R.id.play_button).getVisibility());
		assertFalse(video.findViewById(R.id.imageShareButton).isEnabled());
		assertFalse(adapter.getView(4, null, list).findViewById(R.id.imageShareButton).isEnabled());

		// Row 3 is an image, so the tap must start CartoonActivity with 3 in "postion".
		shadowOf(list).performItemClick(3);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(CartoonActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(3, started.getIntExtra("postion", -1));

		// Row 2 is not "img", so the tap opens its source with ACTION_VIEW.
		shadowOf(list).performItemClick(2);
		started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("http://localhost:8089/video.mp4", started.getDataString());

		shadowOf(activity).clickMenuItem(R.id.random);
		started = shadowOf(activity).getNextStartedActivity();
		assertEquals(CartoonActivity.class.getName(), started.getComponent().getClassName());
		assertFalse(started.hasExtra("postion"));
	}

	@Test
	public void rowButtonsShareAndSaveTheirCartoon() {
		ListView list = FeedServer.openList();
		Activity activity = (Activity) list.getContext();
		View row = list.getAdapter().getView(0, null, list);

		row.findViewById(R.id.twitterShareButton).performClick();
		FeedServer.idle();
		// The expected link is the title, a space and the source, all form-encoded after the
		// Twitter prefix.
		assertEquals("https://twitter.com/intent/tweet?text=De+eerste+cartoon+http%3A%2F%2Flocalhost%3A8089%2Fcartoon1.png",
				shadowOf(activity).getNextStartedActivity().getDataString());
		row.findViewById(R.id.facebookShareButton).performClick();
		FeedServer.idle();
		assertEquals("https://www.facebook.com/sharer/sharer.php?u=http%3A%2F%2Flocalhost%3A8089%2Fcartoon1.png",
				shadowOf(activity).getNextStartedActivity().getDataString());

		row.findViewById(R.id.imageShareButton).performClick();
		FeedServer.idle();
		assertEquals(activity.getString(R.string.image_saved_text), ShadowToast.getTextOfLatestToast());
		String saved = MyCustomUtils.getImageStringFromSavedDir(activity, "http://localhost:8089/cartoon1.png");
		// The saved file must match the served file byte for byte in length.
		assertEquals(new File("stubs/feed/cartoon1.png").length(), new File(saved).length());
		// A second press reports the image as already saved, with no idle needed.
		row.findViewById(R.id.imageShareButton).performClick();
		assertEquals(activity.getString(R.string.image_already_saved_text), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anUnreadableFeedToastsNoData() {
		// Stopping the server before opening makes the download fail, so the list stays empty and
		// the no-data toast shows.
		server.after();
		ListView list = FeedServer.openList();
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(list.getContext().getString(R.string.no_data_available), ShadowToast.getTextOfLatestToast());
	}
}
