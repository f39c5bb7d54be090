/*
 * Shows a walking route from a start store to a destination store or service, drawn one floor at a
 * time on floor-plan images. onCreate reads the chosen endpoints and the floor list from the
 * shared application object, and hides floor buttons outside the known floor range. onStart posts
 * the route request. A successful reply builds an AnimationPack and calls updateContent, which
 * loads the floor image, rotates it, draws the route on it, sets the explanation text and restarts
 * the moving-icon animation. Floor buttons, the up and down buttons and the animation toggle all
 * lead back through updateContent, which does nothing until the route has arrived.
 */
package com.telmetra.ceficankara;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.telmetra.ceficankara.analytics.AnalyticsTracker;
import com.telmetra.ceficankara.base.BaseActivity;
import com.telmetra.ceficankara.model.FloorItem;
import com.telmetra.ceficankara.model.ServiceItem;
import com.telmetra.ceficankara.model.StoreItem;
import com.telmetra.ceficankara.model.StoreLocationItem;
import com.telmetra.ceficankara.model.shortestpath.ShortestPath;
import com.telmetra.ceficankara.parser.JSONParser;
import com.telmetra.ceficankara.support.AnimationPack;
import com.telmetra.ceficankara.support.HttpClient;
import com.telmetra.ceficankara.support.SyToaster;
import com.telmetra.ceficankara.thirdparty.imagezoom.ImageViewTouch;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class ShortestPathActivity extends BaseActivity {

	private AQuery aq;
	CeficAnkaraApplication singleton;
	private int screenWidth, screenHeight;
	/**
	 * Dialog id handled by onCreateDialog.
	 */
	private static final int PROGRESS_DIALOG = 0;
	private StoreItem startStore = null;
	private StoreItem endStore = null;
	private ServiceItem endService = null;
	protected List<FloorItem> floorList;
	private ImageViewTouch floorPlanImageView;
	private RadioGroup group;
	private ShortestPath shortestPath;
	private ImageView circleMovingIcon;
	/**
	 * Null until a route response is parsed, so every use after updateContent's early return can
	 * assume it is set.
	 */
	private AnimationPack anim;
	/**
	 * Floor being shown: first the start store's floor, then the route's starting floor, then
	 * whatever the floor, up and down buttons select.
	 */
	private int currentFloor;
	private ImageView upstairs;
	private ImageView downstairs;
	/**
	 * True only between startAnimation and stopAnimation, and read by animationClicked to decide
	 * whether a tap stops or starts.
	 */
	private boolean animationStarted;
	private TextView navigationExplanation;
	public ProgressDialog progressDialog;
	/**
	 * Set in onStop so that a reply arriving after the screen stopped neither toasts nor finishes
	 * the activity.
	 */
	private boolean isCancelledConnection;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.navigation);

		singleton = (CeficAnkaraApplication) getApplication();
		aq = new AQuery(this);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenWidth = displaymetrics.widthPixels;
		screenHeight = displaymetrics.heightPixels;

		circleMovingIcon = (ImageView) findViewById(R.id.circleMovingIcon);

		TextView startStoreName = aq.id(R.id.navigationSourceText).getTextView();
		TextView endItemName = aq.id(R.id.navigationDestinationText).getTextView();

		// A start store must already be selected. A destination store takes precedence over a
		// destination service. If neither is set, the destination text is left unchanged.
		startStore = singleton.selectedNavigationStoreFrom;
		startStoreName.setText(startStore.name);

		if( singleton.selectedNavigationStoreTo != null) {
			endStore = singleton.selectedNavigationStoreTo;
			endItemName.setText(endStore.name);
		} else if ( singleton.selectedNavigationServiceTo != null) {
			endService = singleton.selectedNavigationServiceTo;
			endItemName.setText(endService.getTitleByLanguage());
		}

		// Gathers every location of the start store. The first one's floor (z) is the starting
		// floor until the route reply replaces it.
		List<StoreLocationItem> locationItems = new ArrayList<StoreLocationItem>();
		for (StoreLocationItem locationItem : singleton.storeLocationList) {
			if (startStore.storeid == locationItem.storeid) {
				locationItems.add(locationItem);
			}
		}
		currentFloor = locationItems.get(0).z;

		floorList = singleton.floorList;
		floorPlanImageView = (ImageViewTouch) findViewById(R.id.floorPlan);
		group = (RadioGroup) findViewById(R.id.buttongroup2);

		// Both bounds start at 0, so floor 0 is always inside the range; e.g. floors -2, 1, 3 give
		// min -2 and max 3, hiding the buttons for -5 to -3, 4 and 5.
		int minFloor = 0, maxFloor = 0;
		for ( FloorItem floorItem : floorList) {
			if ( floorItem.floor_no > maxFloor) maxFloor = floorItem.floor_no;
			else if (floorItem.floor_no < minFloor) minFloor = floorItem.floor_no;
		}
		// Covers exactly the eleven floors, -5 to 5, that getSegmentedButtonId maps to buttons.
		for (int floor = -5; floor <= 5; floor++) {
			if (floor < minFloor || floor > maxFloor)
				findViewById(getSegmentedButtonId(floor)).setVisibility(View.GONE);
		}

		ImageView animImage = (ImageView)findViewById(R.id.navigationAnimation);
		// Kept hidden until a route has been parsed, when onSuccess makes it visible.
		animImage.setVisibility(View.INVISIBLE);
		downstairs = (ImageView) findViewById(R.id.downstairsImageView);
		upstairs = (ImageView) findViewById( R.id.upstairsImageView);
		navigationExplanation = (TextView) findViewById(R.id.navigationExplanationTextView);

		animationStarted = false;

	}

	@Override
	public void onStart() {
		super.onStart();
		// Reset on every start, so the route is fetched again each time the screen returns to the
		// foreground and its reply is not ignored.
		isCancelledConnection = false;
		getShortestPath();
	}

	@Override
	public void onStop() {
		super.onStop();
		isCancelledConnection = true;
		// Drops the requests still pending for this activity; the flag above also covers replies
		// already on their way.
		HttpClient.cancel(this);
	}

	@SuppressLint("DefaultLocale")
	public void getShortestPath() {

		if (isOnline()) {

			JSONObject postJson = new JSONObject();
			StringEntity entity = null;

			try {
				// Analytics label joining the start and destination names, e.g. "A - B".
				String labelToSend = startStore.name;
				if (endStore != null) {
					labelToSend += " - " + endStore.name;
				} else if ( endService != null ) {
					labelToSend += " - " + endService.title;
				}
				AnalyticsTracker.trackEvent(this, "Wayfinder Taken Between", labelToSend);

				// Request body: the venue id, the start store id and, when a destination exists,
				// its type ("store" or "service") and id.
				postJson.put("id", singleton.avmItem.avmid);
				postJson.put("source", startStore.storeid);
				
				if (endStore != null) {
					postJson.put("type", "store");
					postJson.put("destination", endStore.storeid);
				} else if (endService != null) {
					postJson.put("type", "service");
					postJson.put("destination", endService.serviceid);
				}
				
				entity = new StringEntity(postJson.toString());

			} catch (Exception e) {

			}

			HttpClient.post(this, "json/sp", entity, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(String response) {
					// Ignores replies that arrive after onStop.
					if ( !isCancelledConnection ) {
						JSONParser jp = new JSONParser();
						shortestPath = jp.parseShortestPathResponse(response);
	
						// A reply that parses to null means no route, and the screen closes with a
						// message.
						if (shortestPath != null) {
							// The animation is sized to the screen, and its end listener is
							// attached before updateContent can start it.
							anim = new AnimationPack(getApplicationContext(), shortestPath, screenWidth, screenHeight);
							setAnimationListener();
							// The route's own starting floor overrides the one taken from the
							// start store's location.
							currentFloor = shortestPath.initial_floor_number;
							updateContent();
							findViewById(R.id.navigationAnimation).setVisibility(View.VISIBLE);
							findViewById(R.id.navigationAnimationTextView).setVisibility(View.VISIBLE);
						} else {
							SyToaster.showLong(ShortestPathActivity.this, getString(R.string.no_sp_found));
							finish();
						}
					}
				}

				@Override
				public void onFailure(Throwable e, String response) {
					if ( !isCancelledConnection ) {
						// A failed request is reported the same way as an empty route.
						SyToaster.showLong(ShortestPathActivity.this, getString(R.string.no_sp_found));
						finish();
					}
				}
			});

		} else {
			// With no connection nothing is requested and the screen closes at once.
			callNoInternetCondition();
			finish();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		ProgressDialog progressDialog = null;
		switch (id) {
		case PROGRESS_DIALOG:
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(getApplicationContext().getResources().getText(R.string.sp_being_fetched));
			this.progressDialog = progressDialog;
			break;
		default:
			break;
		}
		return progressDialog;
	}

	public void floorButtonClicked(View v) {
		int id = v.getId();
		// Converts the tapped button's view id into a floor number, -5 to 5.
		currentFloor = getFloorFromId(id);

		updateContent();
	}

	public void downstairsButtonClicked(View v) {
		// Steps one floor down; whether this button is visible on a floor is decided by anim in
		// updateButtons.
		currentFloor--;
		updateContent();
	}

	public void upstairsButtonClicked(View v) {
		currentFloor++;
		updateContent();
	}

	private void animationButtonOn() {
		((ImageView) findViewById(R.id.navigationAnimation)).setImageResource(R.drawable.navigation_animation_continue);
		circleMovingIcon.setVisibility(View.INVISIBLE);
	}

	private void animationButtonOff() {
		((ImageView) findViewById(R.id.navigationAnimation)).setImageResource(R.drawable.navigation_animation_off);
		circleMovingIcon.setVisibility(View.INVISIBLE);
	}

	/**
	 * Re-enables the image view features that startAnimation turned off, so the plan can be moved
	 * again.
	 */
	private void stopAnimation() {
		animationStarted = false;
		circleMovingIcon.clearAnimation();
		floorPlanImageView.enableFeatures();
	}

	private void startAnimation() {
		animationStarted = true;
		circleMovingIcon.startAnimation(anim.getAnimationSet());
		floorPlanImageView.disableFeatures();
	}

	/**
	 * A tap stops a running animation, starts one if anim built it, and otherwise stays off and
	 * tells the user none is available.
	 */
	public void animationClicked(View v) {
		if (animationStarted) {
			stopAnimation();
			animationButtonOff();
		} else if (anim.isAnimationCreated()) {
			startAnimation();
			animationButtonOn();
		} else {
			stopAnimation();
			animationButtonOff();
			SyToaster.show(ShortestPathActivity.this, getString(R.string.no_animation_available));
		}
	}

	public void zoomClicked(View v) {
		// Zooming stops the animation, giving the floor plan back its touch features.
		stopAnimation();
		animationButtonOff();
	}

	private void animateCircleMovingIcon() {
		// Stops before starting so the icon restarts from the beginning on each newly drawn floor.
		if (anim.isAnimationCreated()) {
			stopAnimation();

			startAnimation();
			animationButtonOn();
		} else {
			stopAnimation();
			animationButtonOff();
		}
	}

	private void setAnimationListener() {
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				stopAnimation();
				animationButtonOff();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}

		});
	}

	private void updateButtons() {
		// Each result is a pair: [0] a View visibility and [1] a drawable resource, which is
		// applied only when the button is not INVISIBLE.
		int[] destinyOfDownstairs = anim.whatToDoWithDownButton(currentFloor);
		int[] destinyOfUpstairs = anim.whatToDoWithUpButton(currentFloor);

		if (destinyOfDownstairs[0] != View.INVISIBLE)
			downstairs.setImageResource(destinyOfDownstairs[1]);
		downstairs.setVisibility(destinyOfDownstairs[0]);
		// The label under each button always follows the button's visibility.
		findViewById(R.id.downstairsTextView).setVisibility(destinyOfDownstairs[0]);

		if (destinyOfUpstairs[0] != View.INVISIBLE)
			upstairs.setImageResource(destinyOfUpstairs[1]);
		upstairs.setVisibility(destinyOfUpstairs[0]);
		findViewById(R.id.upstairsTextView).setVisibility(destinyOfUpstairs[0]);
	}

	private void updateContent() {
		// Any running animation is stopped before the floor changes, and even when no route has
		// arrived yet.
		stopAnimation();
		
		// Floors are shown with their route only, once it has come
		if (anim == null) {
			return;
		}
		
		// Takes the first floor whose number matches currentFloor.
		FloorItem floorItem = null;
		for (FloorItem iteraterFloor : floorList) {
			if (iteraterFloor.floor_no == currentFloor) {
				floorItem = iteraterFloor;
				break;
			}
		}

		// Keeps the segmented floor buttons in step when the floor was changed with the up or down
		// buttons.
		group.check(getSegmentedButtonId(currentFloor));
		updateButtons();

		// Loads the floor image with memory and file caching and no target width; the callback
		// below replaces the default image setting.
		aq.id(R.id.floorPlan).progress(R.id.fullScreenProgress).image(floorItem.image, true, true, 0, 0,
				new BitmapAjaxCallback() {
					@Override
					public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
						// No floor image to draw on when the download failed
						if (bm == null) {
							return;
						}
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inPurgeable = true;
						Matrix matrix = new Matrix();
						matrix.setRotate(90);

						Bitmap bmOverlay = bm.copy(Bitmap.Config.ARGB_8888, true);

						// Rotation by 90 degrees swaps the sides, e.g. 800x600 becomes 600x800.
						Bitmap bmLast = Bitmap.createBitmap(bmOverlay, 0, 0, bmOverlay.getWidth(), bmOverlay.getHeight(),
								matrix, true);
						Canvas canvas = new Canvas(bmLast);

						// anim receives the unrotated size (800x600 in the example above) together
						// with the icon's current size.
						anim.setImageDimensions(bmOverlay.getWidth(), bmOverlay.getHeight(),
								circleMovingIcon.getWidth(), circleMovingIcon.getHeight());

						floorPlanImageView.setImageBitmapReset(bmLast, 0, true);

						// Draws this floor's route onto the rotated bitmap and returns a format
						// string resource whose placeholder is filled with the floor's name.
						int resourceId = anim.updateCanvas(canvas, currentFloor);
						String explanation = String.format(getString(resourceId),
								getString(getFloorStringResource(currentFloor)));
						navigationExplanation.setText(explanation);

						animateCircleMovingIcon();
					}
				});

	}

	/**
	 * Any id other than the eleven floor buttons gives floor 0.
	 */
	private int getFloorFromId(int floor_id) {
		int floor_number = 0;
		switch (floor_id) {
		case R.id.k0:
			floor_number = 0;
			break;
		case R.id.k1:
			floor_number = 1;
			break;
		case R.id.k2:
			floor_number = 2;
			break;
		case R.id.k3:
			floor_number = 3;
			break;
		case R.id.k4:
			floor_number = 4;
			break;
		case R.id.k5:
			floor_number = 5;
			break;
		case R.id.ke1:
			floor_number = -1;
			break;
		case R.id.ke2:
			floor_number = -2;
			break;
		case R.id.ke3:
			floor_number = -3;
			break;
		case R.id.ke4:
			floor_number = -4;
			break;
		case R.id.ke5:
			floor_number = -5;
			break;
		default:
			break;
		}
		return floor_number;
	}

	/**
	 * Inverse of getFloorFromId; floors outside -5 to 5 give 0.
	 */
	private int getSegmentedButtonId(int floor_no) {
		int resourceID = 0;
		switch (floor_no) {
		case 0:
			resourceID = R.id.k0;
			break;
		case 1:
			resourceID = R.id.k1;
			break;
		case 2:
			resourceID = R.id.k2;
			break;
		case 3:
			resourceID = R.id.k3;
			break;
		case 4:
			resourceID = R.id.k4;
			break;
		case 5:
			resourceID = R.id.k5;
			break;
		case -1:
			resourceID = R.id.ke1;
			break;
		case -2:
			resourceID = R.id.ke2;
			break;
		case -3:
			resourceID = R.id.ke3;
			break;
		case -4:
			resourceID = R.id.ke4;
			break;
		case -5:
			resourceID = R.id.ke5;
			break;
		default:
			break;
		}

		return resourceID;
	}

	/**
	 * Floor name resource for the explanation text, or 0 for floors outside -5 to 5.
	 */
	protected int getFloorStringResource(int floor_no) {
		int resourceID = 0;
		switch (floor_no) {
		case 0:
			resourceID = R.string.k0;
			break;
		case 1:
			resourceID = R.string.k1;
			break;
		case 2:
			resourceID = R.string.k2;
			break;
		case 3:
			resourceID = R.string.k3;
			break;
		case 4:
			resourceID = R.string.k4;
			break;
		case 5:
			resourceID = R.string.k5;
			break;
		case -1:
			resourceID = R.string.ke1;
			break;
		case -2:
			resourceID = R.string.ke2;
			break;
		case -3:
			resourceID = R.string.ke3;
			break;
		case -4:
			resourceID = R.string.ke4;
			break;
		case -5:
			resourceID = R.string.ke5;
			break;
		default:
			break;
		}

		return resourceID;
	}

}
