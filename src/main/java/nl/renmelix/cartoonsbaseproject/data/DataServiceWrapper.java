/*
 * Groups three AsyncTasks that do network and file work off the main thread and report back on it.
 * GetCartoonsAsyncTask downloads the JSON feed and turns each object into a Cartoon. It then
 * stores the list in CartoonsBaseApplication and calls the callback; on failure it shows a no-data
 * toast and leaves the callback uncalled. ShareAsyncTask builds a URL-encoded share link and opens
 * it, and it is started through shareOnTwitter or shareOnFaceBook, which supply its two
 * parameters. SaveImageAsyncTask writes downloaded bytes to the path from
 * MyCustomUtils.getSavedImageFile and toasts the outcome.
 */
package nl.renmelix.cartoonsbaseproject.data;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import nl.renmelix.cartoonsbaseproject.CartoonsBaseApplication;
import nl.renmelix.cartoonsbaseproject.MyCustomUtils;
import nl.renmelix.cartoonsbaseproject.R;
import nl.renmelix.cartoonsbaseproject.utils.Callbacks;

/**
 * The app's network work: loading the cartoon feed, sharing a cartoon and saving its image.
 */
public class DataServiceWrapper {

	private static final String TAG = "DataServiceWrapper";

	/**
	 * Reads the feed at the feed_url setting into CartoonsBaseApplication, then tells the callback.
	 */
	public static class GetCartoonsAsyncTask extends AsyncTask<Void, Void, List<Cartoon>> {

		private Activity activity;
		private Callbacks callbacks;

		public GetCartoonsAsyncTask(Activity activity, Callbacks callbacks) {
			this.activity = activity;
			this.callbacks = callbacks;
		}

		@Override
		protected List<Cartoon> doInBackground(Void... params) {
			try {
				// The whole body is decoded as UTF-8 and must be a JSON array at top level; any
				// network or parse error falls to the catch below.
				JSONArray feed = new JSONArray(new String(MyCustomUtils.download(activity.getString(R.string.feed_url)), "UTF-8"));
				List<Cartoon> cartoons = new ArrayList<Cartoon>();
				for (int i = 0; i < feed.length(); i++) {
					JSONObject o = feed.getJSONObject(i);
					// The fields type and source are required, so one entry missing either fails
					// the whole feed. A missing thumb or title becomes an empty string, and a
					// missing size becomes 0.
					cartoons.add(new Cartoon(o.getString("type"), o.getString("source"), o.optString("thumb"),
							o.optString("title"), o.optInt("maxWidth"), o.optInt("maxHeight")));
				}
				return cartoons;
			} catch (Exception e) {
				Log.e(TAG, "Feed not read", e);
				// A null result tells onPostExecute the load failed; an empty array instead yields
				// an empty list, which counts as success.
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<Cartoon> cartoons) {
			if (cartoons == null) {
				Toast.makeText(activity, activity.getText(R.string.no_data_available), Toast.LENGTH_LONG).show();
			} else {
				((CartoonsBaseApplication) activity.getApplication()).setCartoonsList(cartoons);
				// The callback receives null, so callers must read the list from the application.
				callbacks.result(null);
			}
		}
	}

	/**
	 * Opens the web share page of Twitter or Facebook for a cartoon.
	 */
	public static class ShareAsyncTask extends AsyncTask<String, Void, String> {

		private Activity activity;
		private Cartoon cartoon;

		public ShareAsyncTask(Activity activity, Cartoon cartoon) {
			this.activity = activity;
			this.cartoon = cartoon;
		}

		public void shareOnTwitter() {
			String title = cartoon.getTitle();
			// A null or empty title leaves only the source. For a title of "Cat", the text becomes
			// "Cat " followed by the source, and the whole text is encoded next.
			execute("https://twitter.com/intent/tweet?text=",
					(title == null || title.equals("") ? "" : title + " ") + cartoon.getSource());
		}

		public void shareOnFaceBook() {
			execute("https://www.facebook.com/sharer/sharer.php?u=", cartoon.getSource());
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// The prefix in params[0] is kept as is, and only params[1] is form-encoded.
				// Spaces therefore become "+", and ':' and '/' become %3A and %2F, which is what
				// the list tests expect.
				return params[0] + URLEncoder.encode(params[1], "UTF-8");
			} catch (IOException e) {
				// Every Java platform must support UTF-8, so this branch is not expected to run.
				// The exception is rethrown unchecked because doInBackground cannot throw checked
				// exceptions.
				throw new IllegalStateException(e);
			}
		}

		@Override
		protected void onPostExecute(String shareUrl) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(shareUrl)));
		}
	}

	/**
	 * Downloads an image into the saved-images folder and tells whether that worked.
	 */
	public static class SaveImageAsyncTask extends AsyncTask<String, Void, Boolean> {

		private Activity activity;
		private String imageUrl;

		public SaveImageAsyncTask(Activity activity, String imageUrl) {
			this.activity = activity;
			this.imageUrl = imageUrl;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				byte[] image = MyCustomUtils.download(imageUrl);
				File file = MyCustomUtils.getSavedImageFile(activity, imageUrl);
				// The pictures folder is created on the first save and the result of mkdirs is
				// ignored; if the folder is still missing, the stream constructor throws an
				// IOException that is caught below.
				file.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(file);
				try {
					out.write(image);
				} finally {
					// The stream is closed even when the write throws, and that exception still
					// reaches the catch and yields false.
					out.close();
				}
				return true;
			} catch (IOException e) {
				Log.e(TAG, "Image not saved: " + imageUrl, e);
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean saved) {
			// The Boolean picks the toast text, so each save attempt ends in exactly one toast.
			Toast.makeText(activity, activity.getText(saved ? R.string.image_saved_text : R.string.image_not_saved_text),
					Toast.LENGTH_LONG).show();
		}
	}
}
