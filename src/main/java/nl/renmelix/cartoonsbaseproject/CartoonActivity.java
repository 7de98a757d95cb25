/*
 * Shows one cartoon full screen, chosen either by the list index passed in the launching intent
 * or, when no index is given, at random among image cartoons. onCreate decides the mode.
 * specificCartoon then loads the cartoon's source into the gesture image view through the
 * ImageFetcher and shows its title. cartoonPosition records which cartoon is on screen so the
 * share menu acts on it. The options menu offers a new random pick (only in random mode) and a
 * share action that opens the context menu, whose items start a Twitter share, a Facebook share or
 * an image save. The fetcher's cache is paused, flushed and closed along with the activity's
 * lifecycle.
 */
package nl.renmelix.cartoonsbaseproject;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.polites.android.GestureImageView;

import java.util.ArrayList;
import java.util.List;

import nl.renmelix.cartoonsbaseproject.data.Cartoon;
import nl.renmelix.cartoonsbaseproject.data.DataServiceWrapper;
import nl.renmelix.cartoonsbaseproject.utils.ImageFetcher;

public class CartoonActivity extends SherlockFragmentActivity {
	
	/**
	 * Index into the application's cartoon list of the cartoon on screen; it stays -1 until one is
	 * shown.
	 */
	private int cartoonPosition;
	private boolean isRandomView;
	/**
	 * Boxed Integer indices of the "img" cartoons, built on the first random pick and reused for
	 * every later pick.
	 */
	private Object[] randomEntries;
	private TextView description;
	/**
	 * Tracks whether the description is showing, so a tap on the image can toggle it.
	 */
	private boolean descriptionVisible;
	private ImageFetcher mImageFetcher;
	private ProgressDialog loadingDialog;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		overridePendingTransition(R.anim.push_in_right, R.anim.hold);

		setContentView(R.layout.cartoon);

		showProgressBar();

		description = (TextView) findViewById(R.id.description);

		mImageFetcher = MyCustomUtils.getImageFetcher(this, 0, getSupportFragmentManager());
		mImageFetcher.setImageFadeIn(false);

		// A missing extra yields -1, which selects random mode; any index of 0 or higher shows
		// that list entry directly.
		cartoonPosition = getIntent().getIntExtra("postion", -1);
		if (cartoonPosition < 0) {
			isRandomView = true;
		}

		CartoonsBaseApplication app = (CartoonsBaseApplication) getApplication();
		// With an empty list nothing is shown and the context menu is never registered, so the
		// share menu has nothing to open on.
		if(app.getCartoonsList().size() > 0){
			if (isRandomView) {
				random();
			} else {
				specificCartoon(cartoonPosition);
			}
			
			// The context menu is attached to the content view, and shareCartoon opens it on that
			// same view.
			registerForContextMenu( this.getWindow().getDecorView().findViewById(android.R.id.content));
		}else{
			Toast.makeText(this, this.getText(R.string.no_data_available), Toast.LENGTH_LONG).show();
		}
		
		hideProgressBar();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		overridePendingTransition(R.anim.slide_in_up, R.anim.hold);
		menu.setHeaderTitle(R.string.share_message);

		menu.add(R.string.share_twitter_message);
		menu.add(R.string.share_facebook_message);
		menu.add(R.string.share_image_message);

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// cartoonPosition stays -1 when the random viewer found no image.
		Cartoon c = cartoonPosition < 0 ? null : ((CartoonsBaseApplication) getApplication()).getCartoonsList().get(cartoonPosition);

		String imageUrl = c == null ? null : c.getSource();

		if (imageUrl != null && !imageUrl.equals("")) {
			if (item.getTitle().equals(this.getText(R.string.share_twitter_message).toString())) {
				new DataServiceWrapper.ShareAsyncTask(this, c).shareOnTwitter();
			} else if (item.getTitle().equals(this.getText(R.string.share_facebook_message).toString())) {
				new DataServiceWrapper.ShareAsyncTask(this, c).shareOnFaceBook();
			}else if (item.getTitle().equals(this.getText(R.string.share_image_message).toString())) {
				new DataServiceWrapper.SaveImageAsyncTask(this, imageUrl).execute("");
			} else {
				Toast.makeText(this, this.getText(R.string.not_ready_yet), Toast.LENGTH_LONG).show();
			}
		}else {
			Toast.makeText(this, this.getText(R.string.no_sharing_available), Toast.LENGTH_LONG).show();
		}

		
		return true;
	}

	/**
	 * Picks a random image cartoon and hands its list index to specificCartoon; cartoons of other
	 * types are never picked here.
	 */
	public void random() {
		CartoonsBaseApplication app = (CartoonsBaseApplication) getApplication();
		if(app.getCartoonsList().size() > 0){
			if (randomEntries == null) {
				randomEntries = getAllImageEntries();
			}

			if (randomEntries.length > 0) {
				specificCartoon((Integer) randomEntries[MyCustomUtils.getRandomNumber(randomEntries.length - 1)]);
			} else {
				Toast.makeText(this, this.getText(R.string.no_data_available), Toast.LENGTH_LONG).show();
			}
		}
	}


	/**
	 * Walks the list with a running index, so for types [img, mp4, img] the result is [0, 2]. The
	 * Object[] holds Integers, which random() casts back.
	 */
	public Object[] getAllImageEntries() {
		List<Integer> entries = new ArrayList<Integer>();

		CartoonsBaseApplication app = (CartoonsBaseApplication) getApplication();
		int i = 0;
		for (Cartoon c : app.getCartoonsList()) {
			if (c.getType().equals("img")) {
				entries.add(i);
			}
			i++;
		}

		return entries.toArray();
	}

	public void specificCartoon(int i) {
		// Set first, so the share menu refers to this cartoon even when it has no source to
		// display.
		this.cartoonPosition = i;

		Cartoon c = ((CartoonsBaseApplication) getApplication()).getCartoonsList().get(cartoonPosition);

		// The requested size comes from the cartoon's own maximum dimensions and is set before the
		// load starts.
		mImageFetcher.setImageSize(c.getMaxWidth(), c.getMaxHeight());
		if (c.getSource() != null) {
			GestureImageView cartoonGestureImageView = (GestureImageView) findViewById(R.id.cartoonimage);
			mImageFetcher.loadImage(c.getSource(), cartoonGestureImageView);
			if (c.getTitle() != null) {
				description.setText(c.getTitle());
				description.setVisibility(View.VISIBLE);
				descriptionVisible = true;
			} else {
				description.setVisibility(View.GONE);
				descriptionVisible = false;
			}
			// Each call installs a fresh listener; tapping the image flips the description between
			// visible and gone.
			cartoonGestureImageView.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (descriptionVisible) {
							description.setVisibility(View.GONE);
						} else {
							description.setVisibility(View.VISIBLE);
						}
						descriptionVisible = !descriptionVisible;
					}
				});
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Lets the fetcher run its work again after onPause told it to exit early.
		mImageFetcher.setExitTasksEarly(false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Tells pending fetch work to stop early and writes the cache out while the activity is
		// paused.
		mImageFetcher.setExitTasksEarly(true);
		mImageFetcher.flushCache();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mImageFetcher.closeCache();
	}

	/**
	 * Shared by the back key and the action bar home button. The transition is set after finish so
	 * the exit uses the slide-out animation.
	 */
	public void back() {
		hideProgressBar();
		finish();
		overridePendingTransition(R.anim.hold, R.anim.slide_out_right);
	}

	@Override
	public void onBackPressed() {
		back();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.cartoon_menu, menu);
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		com.actionbarsherlock.view.MenuItem randomButton = menu.findItem(R.id.random);
		// The random button appears only when the activity was opened without an index.
		randomButton.setVisible(isRandomView);
		
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.random) {
			random();
		} else if (id == R.id.share) {
			shareCartoon();
		} else if (id == android.R.id.home){
			back();
		}

		// We have handled the click, stop processing now
		return true;
	}

	public void showProgressBar() {
		loadingDialog = ProgressDialog.show(this, "", "Laden...", true);
	}

	public void hideProgressBar() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}
	
	/**
	 * Reuses the context menu as the share menu.
	 */
	public void shareCartoon(){
		showProgressBar();
		openContextMenu( this.getWindow().getDecorView().findViewById(android.R.id.content));
		hideProgressBar();
	}
}
