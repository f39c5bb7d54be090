/*
 * Downloads a floor image, rotates it by 90 degrees and draws a pin on it at a given point, inside
 * a zoomable view. The pin coordinates, floor number, title, image URL and calling screen arrive
 * as intent extras in onCreate. The download callback in showFloorImage rotates the bitmap, remaps
 * the point with arrangeLocationsAccordingToRotation and draws the pin. The activity closes itself
 * in onStart when there is no connection.
 */
package com.telmetra.ceficankara;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.telmetra.ceficankara.base.BaseActivity;
import com.telmetra.ceficankara.support.FloorConversion;
import com.telmetra.ceficankara.thirdparty.imagezoom.ImageViewTouch;

public class FloorPlanActivity extends BaseActivity implements View.OnClickListener {

	private AQuery aq;
	private String selectedItemName;
	private String selectedItemUrl;
	/**
	 * Pin position in pixels of the unrotated image; arrangeLocationsAccordingToRotation rewrites
	 * X and Y in place. Z is the floor number.
	 */
	private Integer locationX;
	private Integer locationY;
	private Integer locationZ;
	
	protected ImageViewTouch imageView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.floor_plan);
		
		Bundle extras = getIntent().getExtras();
		locationX = extras.getInt("X", 0);
		locationY = extras.getInt("Y", 0);
		locationZ = extras.getInt("Z", 0);
		selectedItemName = extras.getString("SelectedItemName");
		selectedItemUrl = extras.getString("SelectedItemUrl");

		aq = new AQuery(this);
		aq.id(R.id.navigationBackButton).clicked(this, "backTapped");
		
		// Set the navigation title with the readable text according to floor number.
		aq.id(R.id.navigationTitleTV).text(new FloorConversion(this).getFloorStringResource(locationZ));
		
		// Set the navigation back button with readable text according to starter activity.
		Integer starterActivity = extras.getInt("StarterActivity");
		// Sets the back label from the calling screen: 1 means stores and 2 means services; any
		// other value keeps the layout's text.
		if (starterActivity == 1) {			// Store mode
			aq.id(R.id.navigationBackTV).text(R.string.stores);
		} else if (starterActivity == 2) {	// Services mode
			aq.id(R.id.navigationBackTV).text(R.string.services);
		}
		
		// Initialize the progress bar
		navigationPB = aq.id(R.id.navigationPB).getProgressBar();
		stopSpinner();
		
		imageView = (ImageViewTouch)aq.id(R.id.imageView).getImageView();
		
		aq.id(R.id.titleTextView).text(selectedItemName);
		showFloorImage();
	}
 	
	@Override
	public void onStart() {
		super.onStart();
		// Closes at once when offline, since the floor image has to be downloaded.
		if (!isOnline()) {
			callNoInternetCondition();
			finish();
		}
	}

	protected void showFloorImage() {
		aq.id(R.id.imageView).progress(R.id.imageProgress).image(selectedItemUrl, true, true, 0, 0, new BitmapAjaxCallback() {
			@Override
			public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
				// No floor image to draw on when the download failed
				if (bm == null) {
					return;
				}
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPurgeable = true;
				
				// Rotate the image by 90 degrees
				Matrix matrix = new Matrix();
				matrix.setRotate(90);
				Bitmap bmOverlay = bm.copy(Bitmap.Config.ARGB_8888, true);
				Bitmap bmLast = Bitmap.createBitmap(bmOverlay, 0, 0, bmOverlay.getWidth(), bmOverlay.getHeight(), matrix, true);
				
				// Draw the pin image on the floor image
				Canvas canvas = new Canvas(bmLast);
				// The width and height come from the unrotated copy, which is what the coordinate
				// remap expects.
				Integer floorWidth = bmOverlay.getWidth();
				Integer floorHeight = bmOverlay.getHeight();
				Bitmap pin_image = BitmapFactory.decodeResource(getResources(), R.drawable.pin, options);
				// The pin is anchored at its bottom centre; for example, a 40x60 pin at (750, 100)
				// is drawn in the rectangle from (710, 40) to (790, 100).
				Integer width_offset = pin_image.getWidth() / 2;
				Integer height_offset = pin_image.getHeight();

				// Rewrites the location fields in place, so the Rect below reads the rotated
				// coordinates.
				arrangeLocationsAccordingToRotation(floorWidth, floorHeight);
				canvas.drawBitmap(pin_image, null, 
						new Rect(locationX - width_offset, locationY - height_offset, 
								 locationX + width_offset, locationY), null);
				
				// Set the image on the image view
				((ImageViewTouch)iv).setImageBitmapReset(bmLast, 0, true);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
	}
	
	// Maps the pin location onto the image rotated by 90 degrees.
	private void arrangeLocationsAccordingToRotation(Integer floorWidth, Integer floorHeight) {
		Integer oldLocationX = this.locationX;
		locationX = floorHeight - locationY;
		locationY = oldLocationX;
	}
}
