/*
 * Lets the user attach one photo, taken with the camera or picked from the gallery, and shows it
 * scaled down. The chosen file path is held in currentPhotoPath and saved in the private
 * AppSettings preferences under prefName, so the last photo is reloaded and drawn on the next
 * onCreate. A list dialog sends the user to pickerButtonClicked or cameraButtonClicked. Both
 * launch an external activity, and onActivityResult then saves the path and redraws.
 */
package com.telmetra.ceficankara.carpark;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.telmetra.ceficankara.R;
import com.telmetra.ceficankara.base.BaseActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class PhotoPickerActivity extends BaseActivity {
	
	public static final int PHOTO_DIALOG = 0;
	private static final String JPEG_FILE_PREFIX = "parking_place";
	private static final String JPEG_FILE_SUFFIX = ".jpg";
	private static final String LOG_TAG = "PhotoPickerActivity";
	/**
	 * Request codes that onActivityResult uses to tell a gallery return from a camera return.
	 */
	private static final int SELECT_PHOTO= 2;
	private static final int TAKE_PHOTO= 1;
	
	private ImageView photoHolder;
	private SharedPreferences prefs;
	AQuery aq;
	private String prefName;
	/**
	 * Path of the photo on screen. For the camera it is set before launch, so onActivityResult
	 * only has to save and render it.
	 */
	private String currentPhotoPath;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carpark_photo_picker);
		
		photoHolder = (ImageView) findViewById(R.id.photoContainer);
		
		aq = new AQuery(this);
		aq.id(R.id.navigationBackButton).clicked(this, "backTapped");
		aq.id(R.id.navigationBackTV).text(R.string.car_park);
		aq.id(R.id.navigationTitleTV).text(R.string.car_park_image_menu);
		navigationPB = aq.id(R.id.navigationPB).getProgressBar();
		stopSpinner();
		
		// setPrefName must run before loadInitialPhoto, which reads the preference under that key
		// and also sets prefs for later use by updateSelectedPhotoPath.
		setPrefName();
		loadInitialPhoto();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		
		// A cancelled pick or capture leaves the saved path and the shown image unchanged.
		if (resultCode==RESULT_OK)
        {
            switch(requestCode)
            {
            case SELECT_PHOTO:
			   Uri selectedImageUri = data.getData();
			   // Gallery results come back as content URIs, so they are resolved to a file path
			   // that renderPhoto can open with FileInputStream.
			   currentPhotoPath = getRealPathFromUri(selectedImageUri);
				updateSelectedPhotoPath();
				renderPhoto();
				Log.d(LOG_TAG, "image path: " + selectedImageUri);
				Log.d(LOG_TAG, "image path: " + getRealPathFromUri(selectedImageUri));
                break;
            case TAKE_PHOTO:
    			updateSelectedPhotoPath();
    			renderPhoto();
                break;
            }
        }
	}

	
	public void photoSelectClicked(View v){

        KNSListDialog listDialog = KNSListDialog.newInstance(PHOTO_DIALOG);
        listDialog.show(getSupportFragmentManager(), "PHOTO_DIALOG");
	}
	
	public void cameraButtonClicked(View v){
		// The camera writes to one fixed file name in the app folder, so each new capture
		// overwrites the previous one.
		File photoFile = setUpPhotoFromCamera();
		if (photoFile == null) {
			callSomethingGoWrong();
			return;
		}
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        takePictureIntent.putExtra("return-data",false);
        startActivityForResult(takePictureIntent, TAKE_PHOTO);
	}
	
	public void pickerButtonClicked(View v){
		 Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);        
      photoPickerIntent.setType("image/*");
      startActivityForResult(photoPickerIntent, SELECT_PHOTO);
	}
	
	
	public static class KNSListDialog extends DialogFragment{
		
		EditText editText;
		
        public static KNSListDialog newInstance (int dialog_id){

            KNSListDialog frag = new KNSListDialog();
            Bundle args = new Bundle();
            args.putInt("DIALOG_TYPE", dialog_id);
            frag.setArguments(args);
            return frag;
        }
       

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState){
            // Only PHOTO_DIALOG builds a dialog; any other id returns null.
            int dialog_id = getArguments().getInt("DIALOG_TYPE");                               
            AlertDialog alertDialog = null;
            switch (dialog_id) {

	            
                case PHOTO_DIALOG:
                	AlertDialog.Builder sharebuilder = new AlertDialog.Builder(getActivity());
                    sharebuilder.setItems(R.array.photo_select_types, new DialogInterface.OnClickListener() {

						
	                    @Override
	                    public void onClick(DialogInterface dialog, int which) {
	                    	
	                    	PhotoPickerActivity activity = (PhotoPickerActivity)getActivity(); 
	                    	
	                        // Positions 0 and 1 of photo_select_types map to the gallery and the
	                        // camera, so reordering that array changes which action runs.
	                        switch (which) {
	                        case 0:
	                            activity.pickerButtonClicked(null);
	                            break;
	                        case 1:
	                            activity.cameraButtonClicked(null);
	                            break;
	                        default:
	                            break;
	                        }
	                    }
	                });
	                alertDialog = sharebuilder.create();
                    break;
	                  
                }
            return alertDialog;
        }
	}
	
	private void updateSelectedPhotoPath() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(prefName, currentPhotoPath);
		editor.commit();
	}
	
	private File getParentDir() {
		
		File storageDir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			
			storageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), getString(R.string.app_name));
		
			
			if (storageDir != null) {
				// mkdirs returns false both when the folder already exists and when creation
				// fails, so exists() tells the two apart. Only a real failure gives null.
				if (! storageDir.mkdirs()) {
					if (! storageDir.exists()){
						storageDir = null;
					}
				}
			}
			
		} else {
			Log.v(LOG_TAG, "External storage is not mounted READ/WRITE.");
		}
		
		return storageDir;
	}
	
	private void setPrefName() {
		
		prefName = "PhotoPath";
	}
	
	private File setUpPhotoFromCamera() {
		String imageFileName = JPEG_FILE_PREFIX + JPEG_FILE_SUFFIX; 
		File albumFile = getParentDir();
		if (albumFile == null) {
			return null;
		}
		File imageFile = new File (albumFile.getAbsolutePath(), imageFileName);
		currentPhotoPath = imageFile.getAbsolutePath();
		Log.d(LOG_TAG, "file path:" + currentPhotoPath);
		
		return imageFile;
		
	}
	
	private void loadInitialPhoto() {
		prefs = getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
		
		// No stored path means no photo has been chosen yet, and the holder stays empty.
		currentPhotoPath = prefs.getString(prefName, null);
		if (currentPhotoPath != null) {
			renderPhoto();
		}
		
	}
	
	private void renderPhoto() {
		
		if (currentPhotoPath != null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			Bitmap bm;
		    
	        // Get image size to show
	        options.inJustDecodeBounds = true;
	        options.inPurgeable = true;
			try {
				FileInputStream stream = new FileInputStream(new File(currentPhotoPath));
				BitmapFactory.decodeStream(stream, null, options);
				stream.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
	        int height = options.outHeight;
	        int width = options.outWidth;
	        int inSampleSize = 1;
	        // The scale comes from the shorter side. A 2592x1944 landscape photo gives
	        // round(1944/640)=3, and a 1944x2592 portrait photo gives round(1944/480)=4. A result
	        // below 1, such as 300/640 rounding to 0, decodes at full size.
	        if (height > 640 || width > 480) {
	            if (width > height)
	            {
	                inSampleSize = Math.round((float)height / 640f);
	            }
	            else
	            {
	                inSampleSize = Math.round((float)width / 480f);
	            }
	        }
	        // New options turn inJustDecodeBounds off, so the second pass returns a real bitmap.
	        options =  new BitmapFactory.Options();
	        options.inSampleSize = inSampleSize;
	        options.inPurgeable = true;
	        
			try {
				FileInputStream stream = new FileInputStream(new File(currentPhotoPath));
				bm = BitmapFactory.decodeStream(stream, null, options);
				stream.close();
				photoHolder.setImageBitmap(bm);
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}
	
	private String getRealPathFromUri(Uri contentUri) {
	    String[] proj = { MediaStore.Images.Media.DATA };
	    Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
	    if (cursor != null) {
	        int column_index = cursor
	                .getColumnIndex(MediaStore.Images.Media.DATA);
	        // When the DATA column is absent or the cursor has no row, path stays null and the
	        // URI's own path is returned instead.
	        String path = column_index != -1 && cursor.moveToFirst() ? cursor.getString(column_index) : null;
	        cursor.close();
	        if (path != null) {
	        	return path;
	        }
	    }
	    return contentUri.getPath();
	}
}
