/*
 * Robolectric tests of CartoonActivity against a three-entry list placed in the application before
 * each test: a link, then the only image at index 1, then a video. FeedServer serves files on
 * localhost port 8089 and runs AsyncTasks inline, so share and save results appear once the main
 * looper idles. The tests cover opening by the "postion" extra, random mode without the extra,
 * no-data toasts when no image exists, and the three items of the share dialog.
 */
package nl.renmelix.cartoonsbaseproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import nl.renmelix.cartoonsbaseproject.data.Cartoon;

@RunWith(RobolectricTestRunner.class)
public class CartoonActivityTest {

	@Rule
	public FeedServer server = new FeedServer();

	private CartoonsBaseApplication app;

	@Before
	public void setUp() {
		app = (CartoonsBaseApplication) RuntimeEnvironment.getApplication();
		// Index 1 is the only "img" entry, so any random pick that shows only images must land on
		// it.
		app.setCartoonsList(Arrays.asList(
				new Cartoon("link", "http://localhost:8089/archief.html", "", "Het archief", 480, 240),
				new Cartoon("img", "http://localhost:8089/cartoon1.png", "", "De eerste cartoon", 480, 360),
				new Cartoon("mp4", "http://localhost:8089/video.mp4", "", "Een filmpje", 640, 360)));
	}

	@Test
	public void showsTheCartoonAtItsPositionAndTogglesTheTitle() {
		CartoonActivity activity = Robolectric.buildActivity(CartoonActivity.class,
				new Intent(app, CartoonActivity.class).putExtra("postion", 2)).setup().get();
		TextView description = (TextView) activity.findViewById(R.id.description);
		assertEquals("Een filmpje", description.getText().toString());
		assertFalse(randomItemVisible(activity));

		View image = activity.findViewById(R.id.cartoonimage);
		// Each click on the image toggles the description, first to GONE and then back to VISIBLE.
		image.performClick();
		assertEquals(View.GONE, description.getVisibility());
		image.performClick();
		assertEquals(View.VISIBLE, description.getVisibility());

		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void showsARandomImageWithoutAPosition() {
		// Without an extra the activity runs in random mode, and the title is known because only
		// one image exists.
		CartoonActivity activity = Robolectric.buildActivity(CartoonActivity.class).setup().get();
		TextView description = (TextView) activity.findViewById(R.id.description);
		assertEquals("De eerste cartoon", description.getText().toString());
		assertTrue(randomItemVisible(activity));

		// The text is cleared first so the assertion proves the Random item set the title again
		// rather than leaving the old one.
		description.setText("");
		shadowOf(activity).clickMenuItem(R.id.random);
		assertEquals("De eerste cartoon", description.getText().toString());
	}

	@Test
	public void withoutImagesItToastsNoData() {
		// The link is copied over the image, leaving no "img" entries, so both the no-data toast
		// and the refusal to share are expected.
		app.getCartoonsList().set(1, app.getCartoonsList().get(0));
		CartoonActivity activity = Robolectric.buildActivity(CartoonActivity.class).setup().get();
		assertEquals(activity.getString(R.string.no_data_available), ShadowToast.getTextOfLatestToast());
		chooseFromContextMenu(activity, 0);
		assertEquals(activity.getString(R.string.no_sharing_available), ShadowToast.getTextOfLatestToast());

		// An empty list must also give the no-data toast.
		app.setCartoonsList(new ArrayList<Cartoon>());
		activity = Robolectric.buildActivity(CartoonActivity.class).setup().get();
		assertEquals(activity.getString(R.string.no_data_available), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theContextMenuSharesAndSaves() {
		CartoonActivity activity = Robolectric.buildActivity(CartoonActivity.class,
				new Intent(app, CartoonActivity.class).putExtra("postion", 1)).setup().get();
		// Dialog items 0, 1 and 2 are checked as Twitter, Facebook and save, in that order.
		chooseFromContextMenu(activity, 0);
		assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("https://twitter.com/"));
		chooseFromContextMenu(activity, 1);
		assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("https://www.facebook.com/"));
		chooseFromContextMenu(activity, 2);
		assertEquals(activity.getString(R.string.image_saved_text), ShadowToast.getTextOfLatestToast());

		// Replacing the image with one whose source is empty makes sharing refused.
		app.getCartoonsList().set(1, new Cartoon("img", "", "", "Leeg", 480, 360));
		chooseFromContextMenu(activity, 0);
		assertEquals(activity.getString(R.string.no_sharing_available), ShadowToast.getTextOfLatestToast());
	}

	private static void chooseFromContextMenu(CartoonActivity activity, int item) {
		shadowOf(activity).clickMenuItem(R.id.share);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(item);
		// The chosen item may start a task, and idling lets its result or toast post before the
		// caller asserts.
		FeedServer.idle();
	}

	private static boolean randomItemVisible(CartoonActivity activity) {
		// A menu is built by hand and run through create and prepare so the item's visibility
		// reflects the activity's own prepare logic.
		MenuBuilder menu = new MenuBuilder(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
		return menu.findItem(R.id.random).isVisible();
	}
}
