/*
 * Feeds a list view with one row per cartoon in the application's shared list, and reads that list
 * live on each call. getView inflates a row once and caches its child views and share button
 * listeners in a ViewHolder. It then hands the row to a method for its type: image, video ("mp4"
 * or "youtube") or link. Each of these methods scales the thumbnail to the row width and loads it
 * through the list fragment's ImageFetcher. They also style the save button, show or hide the
 * title and play button, and set padding by row position. The share listeners look up their
 * cartoon through the holder's stored position at click time.
 */
package nl.renmelix.cartoonsbaseproject;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import nl.renmelix.cartoonsbaseproject.data.Cartoon;
import nl.renmelix.cartoonsbaseproject.data.DataServiceWrapper;

public class CartoonsAdapter extends BaseAdapter {
	
	private final LayoutInflater inflater;
	private Activity context;
	private int imageViewWidth;
	private CartoonsListFragment cartoonsListFragment;
	
	
	public CartoonsAdapter( Activity context, CartoonsListFragment cartoonsListFragment ) {
		this.context = context;
		inflater = context.getLayoutInflater();
		
		Display display = context.getWindowManager().getDefaultDisplay();
		// Thumbnail width in pixels is the display width less 16 dp; if 16 dp converts to 16 px, a
		// 720 px wide display gives 704.
		imageViewWidth = display.getWidth() - MyCustomUtils.convertDipsToPixels(context, 16);
		
		this.cartoonsListFragment = cartoonsListFragment;
	}
	
	
	@Override
    public int getCount() {
        // The count follows the application list directly, so replacing that list changes what the
        // adapter reports on the next call.
        return ((CartoonsBaseApplication) context.getApplication()).getCartoonsList().size();
    }

    @Override
    public Object getItem(int position) {
        Log.e("getItem", "item" + position);
        return ((CartoonsBaseApplication) context.getApplication()).getCartoonsList().get(position);
    }

    @Override
    public long getItemId(int position) {
        Log.e("getItemID", "item" + position);
        // The id is simply the list position.
        return position;
    }

    @Override
    public View getView( final int position, View convertView, ViewGroup parent ) {


        final Cartoon cartoon = ((CartoonsBaseApplication) context.getApplication()).getCartoonsList().get(position);
        final ViewHolder holder;
        // Rows are inflated and wired only when no recycled view is offered. A recycled view
        // brings its ViewHolder, listeners included, back from its tag.
        if( convertView == null ) {
            convertView = inflater.inflate(R.layout.cartoonsnewdetail, parent, false);
            holder = new ViewHolder();
            holder.cartoonImageView = (ImageView) convertView.findViewById(R.id.cartoonimage);
            holder.playButton = (ImageView) convertView.findViewById(R.id.play_button);
            holder.titleTV = (TextView) convertView.findViewById(R.id.title);
            holder.titleSeperator =  (ImageView) convertView.findViewById(R.id.title_seperator);
            holder.twitterShareButton = (Button) convertView.findViewById(R.id.twitterShareButton);
            holder.twitterShareButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick( View view ) {
					
			        // Reads holder.position when clicked, not a position captured at inflation, so
			        // a recycled row shares the cartoon it now shows.
			        final Cartoon cartoon = ((CartoonsBaseApplication) context.getApplication()).getCartoonsList().get(holder.position);

					new DataServiceWrapper.ShareAsyncTask(context, cartoon).shareOnTwitter();
				}
			});
            holder.facebookShareButton = (Button) convertView.findViewById(R.id.facebookShareButton);
            holder.facebookShareButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick( View view ) {
					
			        final Cartoon cartoon = ((CartoonsBaseApplication) context.getApplication()).getCartoonsList().get(holder.position);
					
					new DataServiceWrapper.ShareAsyncTask(context, cartoon).shareOnFaceBook();
				}
			});
            holder.saveImageButton = (Button) convertView.findViewById(R.id.imageShareButton);
            holder.saveImageButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick( View view ) {
					
			        final Cartoon cartoon = ((CartoonsBaseApplication) context.getApplication()).getCartoonsList().get(holder.position);
			        
			        // A non-null result means the image is already in the saved directory, so only
			        // a notice is shown and no download starts.
			        String localUrl = MyCustomUtils.getImageStringFromSavedDir(context, cartoon.getSource());
			        if(localUrl != null){
			        	Toast.makeText(context, context.getText(R.string.image_already_saved_text) , Toast.LENGTH_LONG).show();
			        }else{
				        new DataServiceWrapper.SaveImageAsyncTask(context, cartoon.getSource()).execute("");
			        }
				}
			});

            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

		// The type string decides the row layout and must match "img", "mp4", "youtube" or "link"
		// exactly.
		if(cartoon.getType().equals("img")){
			convertView = getImageView( holder, cartoon, position, convertView, parent );
		}else if(cartoon.getType().equals("mp4") || cartoon.getType().equals("youtube")){
			convertView = getVideoView( holder, cartoon, position, convertView, parent );
		}else if(cartoon.getType().equals("link")){
			convertView = getLinkView(  holder, cartoon, position, convertView, parent );
		}
		
        return convertView;
    }
	
	private View getImageView( ViewHolder holder, Cartoon cartoon, int position, View convertView, ViewGroup parent ) {
		int orgHeight = cartoon.getMaxHeight();
		int orgWidth = cartoon.getMaxWidth();
		// Height is scaled by row width over original width, which keeps the aspect ratio. For a
		// 704 px row and an 800 by 600 original, the factor is 0.88, so height is 528 and width is
		// 704.
		int newHeight = (int) (((double) imageViewWidth / orgWidth) * orgHeight);
		int newWidth = (int) (((double) imageViewWidth / orgWidth) * orgWidth);

		// All rows share one fetcher, so the target size is set right before each load.
		this.cartoonsListFragment.mImageFetcher.setImageSize(newWidth, newHeight);
		// Stored here so the share listeners resolve the right cartoon after the row is recycled.
		holder.position = position;
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(newWidth, newHeight);
		holder.cartoonImageView.setLayoutParams(layoutParams);
		this.cartoonsListFragment.mImageFetcher.loadImage(cartoon.getThumb(), holder.cartoonImageView);
		// A recycled row may have been a video or link row, so the save button is re-enabled and
		// restyled on every bind.
		holder.saveImageButton.setEnabled(true);
		Drawable drawable = context.getResources().getDrawable(R.drawable.share_photos);
		holder.saveImageButton.setTextColor(context.getResources().getColor(R.color.theme_color));
		holder.saveImageButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null,null,null);
		setTitle( holder, cartoon );
		// Image rows hide the play overlay.
		holder.playButton.setVisibility(View.GONE);
		
		createAddMobPlaceholderIfNeeded(position, convertView);
		
		return convertView;
	}
	
	private View getVideoView( ViewHolder holder, Cartoon cartoon, int position, View convertView, ViewGroup parent ) {
		
		int orgHeight = cartoon.getMaxHeight();
		int orgWidth = cartoon.getMaxWidth();
		int newHeight = (int) (((double) imageViewWidth / orgWidth) * orgHeight);
		int newWidth = (int) (((double) imageViewWidth / orgWidth) * orgWidth);

		this.cartoonsListFragment.mImageFetcher.setImageSize(newWidth, newHeight);
		holder.position = position;
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(newWidth, newHeight);
		holder.cartoonImageView.setLayoutParams(layoutParams);
		this.cartoonsListFragment.mImageFetcher.loadImage(cartoon.getThumb(), holder.cartoonImageView);
		
		// Saving is offered only on image rows; here the button is disabled and drawn with the
		// translucent icon and color.
		holder.saveImageButton.setEnabled(false);
		Drawable drawable = context.getResources().getDrawable(R.drawable.share_photos_trans);
		holder.saveImageButton.setTextColor(context.getResources().getColor(R.color.trans_theme_color));
		holder.saveImageButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null,null,null);

		setTitle( holder, cartoon );
		
		// The play overlay marks the row as a video.
		holder.playButton.setVisibility(View.VISIBLE);
		
		createAddMobPlaceholderIfNeeded(position, convertView);
		return convertView;
	}
	
	private View getLinkView( ViewHolder holder, Cartoon cartoon, int position, View convertView, ViewGroup parent ) {
		
		int orgHeight = cartoon.getMaxHeight();
		int orgWidth = cartoon.getMaxWidth();
		int newHeight = (int) (((double) imageViewWidth / orgWidth) * orgHeight);
		int newWidth = (int) (((double) imageViewWidth / orgWidth) * orgWidth);

		this.cartoonsListFragment.mImageFetcher.setImageSize(newWidth, newHeight);
		holder.position = position;
		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(newWidth, newHeight);
		holder.cartoonImageView.setLayoutParams(layoutParams);
		this.cartoonsListFragment.mImageFetcher.loadImage(cartoon.getThumb(), holder.cartoonImageView);
		// Link rows also disable saving, with the same translucent styling as video rows.
		holder.saveImageButton.setEnabled(false);
		Drawable drawable = context.getResources().getDrawable(R.drawable.share_photos_trans);
		holder.saveImageButton.setTextColor(context.getResources().getColor(R.color.trans_theme_color));
		holder.saveImageButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null,null,null);

		setTitle( holder, cartoon );
		holder.playButton.setVisibility(View.GONE);
		
		createAddMobPlaceholderIfNeeded(position, convertView);
		return convertView;
		
	}
	
	/**
	 * A null or empty title hides both the title and its separator, so no lone separator line is
	 * left.
	 */
	private void setTitle( ViewHolder holder, Cartoon cartoon ) {
		if (cartoon.getTitle() != null && !cartoon.getTitle().equals("")) {
			holder.titleTV.setText( cartoon.getTitle() );
			holder.titleTV.setVisibility(View.VISIBLE);
			holder.titleSeperator.setVisibility(View.VISIBLE);
		}else{
			holder.titleTV.setVisibility( View.GONE);
			holder.titleSeperator.setVisibility( View.GONE );
		}
	}
	
	/**
	 * Every row gets 6 dp of side padding. The last row adds 50 dp at the bottom for an ad, and
	 * the first row adds 6 dp on top. With a single item, position 0 is also the last, so only the
	 * bottom padding is applied.
	 */
	private void createAddMobPlaceholderIfNeeded(int position, View convertView) {
		if (position + 1  == getCount()) {
			// Set padding for ad
			convertView.setPadding(
				MyCustomUtils.convertDipsToPixels(context, 6),//left
				0,//top
				MyCustomUtils.convertDipsToPixels(context, 6),//right
				MyCustomUtils.convertDipsToPixels(context, 50)//bottom
			);
		} else if (position == 0) {
			// Set padding for cartoon
			convertView.setPadding(
				MyCustomUtils.convertDipsToPixels(context, 6),//left
				MyCustomUtils.convertDipsToPixels(context, 6),//top
				MyCustomUtils.convertDipsToPixels(context, 6),//right
				0//bottom
			);
		} else {
			// Middle rows get side padding only, which clears any top or bottom padding left over
			// from recycling.
			convertView.setPadding(
				MyCustomUtils.convertDipsToPixels(context, 6),//left
				0,//top
				MyCustomUtils.convertDipsToPixels(context, 6),//right
				0//bottom
			);
			
		}
	}
	
	/**
	 * Per-row cache of child views and of the position the row currently shows, kept in the row's
	 * tag.
	 */
	public class ViewHolder {
		ImageView cartoonImageView;
		Button twitterShareButton;
		Button facebookShareButton;
		Button saveImageButton;
		ImageView playButton;
		TextView titleTV;
		ImageView titleSeperator;
		/**
		 * Set on every bind by the type methods and read by the share listeners.
		 */
		Integer position;
	}

}
