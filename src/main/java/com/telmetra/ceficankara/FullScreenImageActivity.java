/*
 * Shows one remote image full screen with zoom and pan. onCreate reads the RequestedBigImageURL
 * extra and lets AQuery download that image while a progress view is shown. The download callback
 * then puts a mutable ARGB_8888 copy of the bitmap into the ImageViewTouch view.
 */
package com.telmetra.ceficankara;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.telmetra.ceficankara.base.BaseActivity;
import com.telmetra.ceficankara.thirdparty.imagezoom.ImageViewTouch;

/**
 * FullScreenImageActivity shows a zoomable and pannable enlarged image view of the requested image
 *
 */
public class FullScreenImageActivity extends BaseActivity implements View.OnClickListener {

    private String requestedBigImageURL;
    private AQuery aq;

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_screen_image);
        
        // getExtras() must not be null, so the starting intent has to carry extras; a missing URL
        // key only leaves the screen empty.
        requestedBigImageURL = getIntent().getExtras().getString("RequestedBigImageURL");
     
        if (requestedBigImageURL != null) 
        {
            aq = new AQuery(this);
            // Memory and file caching are both on, and a target width of 0 asks AQuery not to
            // downsample.
            aq.id(R.id.fullScreenImage).progress(R.id.fullScreenProgress).image(requestedBigImageURL, true, true, 0, 0, new BitmapAjaxCallback(){
    	    	@Override
    	    	public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
    	    		// nothing to show if the download failed
    	    		if (bm == null) {
    	    			return;
    	    		}
    	    		
    	    		BitmapFactory.Options options=new BitmapFactory.Options();
    	    		options.inPurgeable=true;
    	    		// The mutable copy, not the downloaded bitmap, goes to the view, and the cast
    	    		// below requires fullScreenImage in the layout to be an ImageViewTouch, or it
    	    		// throws ClassCastException.
    	    		Bitmap bmOverlay = bm.copy(Bitmap.Config.ARGB_8888, true);    	    		
    	    		Canvas canvas = new Canvas(bmOverlay);
    	    		canvas.drawBitmap(bm, new Matrix(), null);
    	    		((ImageViewTouch) iv).setImageBitmapReset(bmOverlay, 0, true);
        		}});
        }
    }
    
	@Override
	public void onClick(View v) 
	{
	}
}
