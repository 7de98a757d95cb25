/*
 * Opens the launcher against the feed served by FeedServer and prints the app name, the row count
 * and one line per row. Each line gives the title or "(no title)", a play marker, the fixed share
 * labels, and the save button's text and enabled state. It asserts nothing, so it passes whenever
 * the list opens.
 */
package nl.renmelix.cartoonsbaseproject;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: opens the launcher under Robolectric, the app's host here, against the
 * stand-in feed, and prints what the list screen holds.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Rule
	public FeedServer server = new FeedServer();

	@Test
	public void start() {
		ListView list = FeedServer.openList();
		System.out.println(list.getContext().getString(R.string.app_name) + ": " + list.getAdapter().getCount() + " cartoons");
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Idling after each getView lets any task the row started post its result before the
			// row is read.
			FeedServer.idle();
			TextView title = (TextView) row.findViewById(R.id.title);
			Button save = (Button) row.findViewById(R.id.imageShareButton);
			System.out.println(i + ". " + (title.getVisibility() == View.VISIBLE ? title.getText() : "(no title)")
					+ (row.findViewById(R.id.play_button).getVisibility() == View.VISIBLE ? " [play]" : "")
					+ " | Twitter | Facebook | " + save.getText() + (save.isEnabled() ? "" : " (disabled)"));
		}
	}
}
