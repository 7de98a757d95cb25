/*
 * Shows the cartoon feed as a list and routes taps on its rows. When the activity is created, the
 * fragment builds an ImageFetcher, attaches a CartoonsAdapter and starts GetCartoonsAsyncTask.
 * That task stores the list in CartoonsBaseApplication and then calls result, so the adapter
 * redraws from that shared list. A tap on an "img" row starts CartoonActivity with the row index
 * in the "postion" extra, and any other type opens its source URL. The fetcher's tasks are cut
 * short while the fragment is paused, and its disk cache is flushed on pause and closed on
 * destroy.
 */
package nl.renmelix.cartoonsbaseproject;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListFragment;

import nl.renmelix.cartoonsbaseproject.data.Cartoon;
import nl.renmelix.cartoonsbaseproject.data.DataServiceWrapper;
import nl.renmelix.cartoonsbaseproject.utils.Callbacks;
import nl.renmelix.cartoonsbaseproject.utils.ImageFetcher;

/**
 * The list screen: loads the feed and shows its cartoons; an image opens CartoonActivity, a video or
 * link opens its source.
 */
public class CartoonsListFragment extends SherlockListFragment implements Callbacks {

	// Read by CartoonsAdapter for every row's thumbnail.
	public ImageFetcher mImageFetcher;
	private CartoonsAdapter adapter;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Size 0 makes thumbnails decode at full size, since ImageFetcher samples down only when
		// both asked sides are positive.
		mImageFetcher = MyCustomUtils.getImageFetcher(getActivity(), 0, getFragmentManager());

		adapter = new CartoonsAdapter(getActivity(), this);
		setListAdapter(adapter);

		// The task calls back into this fragment's result once the list is stored; if the feed
		// fails it only shows a toast.
		new DataServiceWrapper.GetCartoonsAsyncTask(getActivity(), this).execute();
	}

	@Override
	public void result(String result) {
		// The argument is ignored, because the adapter reads the list that the task put in the
		// application just before this call.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// The position indexes the application-wide list set by the feed task.
		Cartoon cartoon = ((CartoonsBaseApplication) getActivity().getApplication()).getCartoonsList().get(position);
		if (cartoon.getType().equals("img")) {
			Intent intent = new Intent(getActivity(), CartoonActivity.class);
			intent.putExtra("postion", position);
			startActivity(intent);
		} else {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(cartoon.getSource())));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Loads that start after a pause may run to completion again.
		mImageFetcher.setExitTasksEarly(false);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Setting this makes pending loads return nothing and keeps finished ones from being shown
		// while the fragment is hidden.
		mImageFetcher.setExitTasksEarly(true);
		mImageFetcher.flushCache();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Once the cache is closed the fetcher's disk cache is null, so any later fetch downloads
		// every time.
		mImageFetcher.closeCache();
	}
}
