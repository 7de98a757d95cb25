/*
 * Starts the app on the cartoon list and gives it a menu entry that opens the single-cartoon
 * screen with no position. On first creation the activity adds CartoonsListFragment to its content
 * view; the Random item starts CartoonActivity without the "postion" extra.
 */
package nl.renmelix.cartoonsbaseproject;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

/**
 * The launcher: hosts CartoonsListFragment; its Random item opens CartoonActivity as a random viewer.
 */
public class CartoonsListActivity extends SherlockFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment is added only on a fresh start, because after recreation the fragment
		// manager restores the earlier fragment and a second add would stack two lists.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CartoonsListFragment()).commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.list_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.random) {
			// No "postion" extra: CartoonActivity shows random images.
			startActivity(new Intent(this, CartoonActivity.class));
			return true;
		}
		// Items other than random get the default handling.
		return super.onOptionsItemSelected(item);
	}
}
