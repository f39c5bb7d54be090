/*
 * Plays the trailer of the cinema item chosen in the application object, full screen and with
 * media controls. A progress bar stays visible until the player is prepared, and the activity
 * closes itself when playback completes. onStart logs an analytics event with the item's title,
 * which relies on onCreate having already set selectedCinemaItem.
 */
package com.telmetra.ceficankara;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.telmetra.ceficankara.analytics.AnalyticsTracker;
import com.telmetra.ceficankara.base.BaseActivity;
import com.telmetra.ceficankara.model.CinemaItem;

public class VideoPlayerActivity extends BaseActivity {

	private CinemaItem selectedCinemaItem;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hide the status bar.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The action bar is hidden as well as the status bar, so the video gets the whole screen.
		getSupportActionBar().hide();
		setContentView(R.layout.video_player_activity);
		
		CeficAnkaraApplication singleton = (CeficAnkaraApplication) getApplication();
		// The application object holds the cinema list and the chosen index; an index outside the
		// list throws here.
		selectedCinemaItem = singleton.cinemaList.get(singleton.selectedCinemaIndex);
		
		final VideoView vView = (VideoView) findViewById(R.id.videoView);
		
		final ProgressBar progressBar = (ProgressBar) findViewById(R.id.videoProgress);
		vView.setVideoPath(selectedCinemaItem.trailer);
		// The bar is shown before loading starts and is hidden again only in onPrepared.
		progressBar.setVisibility(View.VISIBLE);
		MediaController mediaController = new MediaController(this);
		mediaController.setAnchorView(vView);
		
		vView.setMediaController(mediaController);

		// hide the loading indicator once the video is ready
		vView.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				progressBar.setVisibility(View.INVISIBLE);
			}
		});
		
		vView.setOnCompletionListener(new OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				// When the trailer ends, the player closes and the user returns to the previous
				// screen.
				finish();
			}
		});
		// VideoView remembers a start requested before preparation and begins playback once the
		// player is ready.
		vView.start();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		AnalyticsTracker.trackEvent(this, "Cinema Trailer Watched",
                selectedCinemaItem.title);
	}

}
