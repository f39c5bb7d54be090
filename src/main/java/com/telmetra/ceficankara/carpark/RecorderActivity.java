/*
 * Records audio of up to 30 seconds into one 3GP file on external storage and plays it back.
 * Recorder and Player each wrap one MediaRecorder or MediaPlayer with a started flag. onRecord and
 * onPlay toggle them from the buttons, and the toggle methods relabel the buttons and keep
 * recording and playback from running at the same time. Both are stopped in onPause.
 */
package com.telmetra.ceficankara.carpark;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.androidquery.AQuery;
import com.telmetra.ceficankara.R;
import com.telmetra.ceficankara.base.BaseActivity;

import java.io.File;

public class RecorderActivity extends BaseActivity {
	
	private static final String LOG_TAG = "AudioRecordTest";
	/**
	 * Static, so once ensureFilePath has set it, it stays set for later instances. It is null only
	 * if no storage folder was available.
	 */
	private static String mFileName = null;
	private Button recordButton = null;
	private Button playButton = null;
	private Recorder rec = null;
	private Player play = null;
	AQuery aq;
	
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.carpark_recorder);
		
		recordButton = (Button) findViewById(R.id.recordButton);
		playButton = (Button) findViewById(R.id.playButton);
		
		aq = new AQuery(this);
		aq.id(R.id.navigationBackButton).clicked(this, "backTapped");
		aq.id(R.id.navigationBackTV).text(R.string.car_park);
		aq.id(R.id.navigationTitleTV).text(R.string.car_park_record_menu);
		navigationPB = aq.id(R.id.navigationPB).getProgressBar();
		stopSpinner();
		ensureFilePath();
		// Without a file path nothing can be recorded or played, so the screen closes.
		if (mFileName == null) {
			callSomethingGoWrong();
			finish();
			return;
		}
		rec = new Recorder(mFileName);
		play = new Player(mFileName);
		File recordFile = new File(mFileName);
		// Play stays hidden until a recording exists; stopRecording shows it.
		if(!recordFile.exists()){
			playButton.setVisibility(View.INVISIBLE);
			playButton.setClickable(false);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Both stop methods do nothing when their wrapped object is null, so pausing while idle
		// makes no call on a released object.
		rec.stop();
		play.stop();
	}

	private void onRecord() {
		if (!rec.isRecordingStarted()) {
			startRecording();
		} else {
			stopRecording();
		}
	}

	private void onPlay() {
		if (!play.isPlayerStarted()) {
			startPlaying();
		} else {
			stopPlaying();
		}
	}

	private void startPlaying() {
		play.start();
		togglePlayButton();
	}

	private void stopPlaying() {
		play.stop();
		togglePlayButton();
	}

	private void startRecording() {
		rec.start();
		toggleRecordButton();
	}

	private void stopRecording() {
		rec.stop();
		playButton.setVisibility(View.VISIBLE);
		toggleRecordButton();
	}
	
	private class Recorder {

		private boolean recordingStarted = false;
		private MediaRecorder recorder = null;
		private String fileName = null;

		public Recorder(String fileName) {
			this.fileName = fileName;
		}

		public void start() {
			// Starts only when no recorder is active, so repeated calls during a recording do
			// nothing.
			if (recorder == null) {
				try {
					recorder = new MediaRecorder();
					recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
					recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
					recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
					// After 30000 ms the info listener receives MAX_DURATION_REACHED and stops the
					// recording, just as the button would.
					recorder.setMaxDuration(30 * 1000);
					recorder.setOutputFile(fileName);
					recorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
						// NOTE: this need to implemented properly
						@Override
						public void onError(MediaRecorder mr, int what, int extra) {
							Log.e(LOG_TAG, "mediar recorder error");
						}
					});
					recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
						@Override
						public void onInfo(MediaRecorder mr, int what, int extra) {
							switch (what) {
								case MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED:
									stopRecording();
									Log.e(LOG_TAG, "max duration reached");
									break;
								default:
									Log.e(LOG_TAG, "unhandled info");
									break;
							}
						}

					});
					// prepare must follow all the setters and come before start.
					recorder.prepare();
					recorder.start();
					recordingStarted = true;
				} catch (Exception e) {
					Log.e(LOG_TAG, "recording failed");
					e.printStackTrace();
					// On failure the half-built recorder is released, an error toast is shown and
					// the screen closes.
					recorder.release();
					recorder = null;
					callSomethingGoWrong();
					finish();
				}
			}
		}

		public void stop() {
			if (recorder != null) {
				recordingStarted = false;
				recorder.stop();
				recorder.release();
				recorder = null;
			}
		}

		public boolean isRecordingStarted() {
			return recordingStarted;
		}
	}
	
	private class Player {

		private MediaPlayer player = null;
		private String fileName = null;
		private boolean playerStarted = false;

		public Player(String fileName) {
			this.fileName = fileName;
		}

		public void start() {
			// A new MediaPlayer is built on every start and released in stop, so each playback
			// reads the file afresh.
			player = new MediaPlayer();
			try {
				player.setDataSource(fileName);
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						// The end of playback goes through stopPlaying, so the button label and
						// the record button are reset as well.
						stopPlaying();
						Log.e(LOG_TAG, "playback finished");
					}
				});
				player.prepare();
				player.start();
				playerStarted = true;
			} catch (Exception e) {
				Log.e(LOG_TAG, "prepare() failed");
				e.printStackTrace();
				stop();
				callSomethingGoWrong();
			}
		}

		public void stop() {
			if (player != null) {
				playerStarted = false;
				player.release();
				player = null;
			}
		}

		public boolean isPlayerStarted() {
			return playerStarted;
		}
	}
	
	public void recordButtonClicked(View v) {
		onRecord();
	}
	
	public void playButtonClicked(View v) {
		onPlay();
	}

	private void toggleRecordButton() {
		// Play is not clickable while recording, and togglePlayButton does the same for record
		// while playing.
		if (rec.isRecordingStarted()) {
			recordButton.setText(R.string.car_park_record_in_progress);
			playButton.setClickable(false);
		} else {
			recordButton.setText(R.string.car_park_record_menu);
			playButton.setClickable(true);
		}
	}

	private void togglePlayButton() {
		if (play.isPlayerStarted()) {
			playButton.setText(R.string.car_park_record_stop);
			recordButton.setClickable(false);
		} else {
			playButton.setText(R.string.car_park_record_play);
			recordButton.setClickable(true);
		}
	}

	private void ensureFilePath() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File storageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), getString(R.string.app_name));
			String fileName = "avm_parking.3gp";
			if (storageDir != null) {
				// mkdirs also returns false when the folder already exists, so exists() separates
				// that case from a real failure, which leaves mFileName unset.
				if (! storageDir.mkdirs()) {
					if (! storageDir.exists()){
						return;
					}
				}
				File recordFile = new File (storageDir, fileName);
				mFileName = recordFile.getAbsolutePath();
			}
		} else {
			Log.v(LOG_TAG, "External storage is not mounted READ/WRITE.");
		}
	}

}
