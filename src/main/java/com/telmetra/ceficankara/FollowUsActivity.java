package com.telmetra.ceficankara;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.androidquery.AQuery;
import com.telmetra.ceficankara.base.BaseActivity;
import com.telmetra.ceficankara.model.SocialItem;

import java.util.List;

/**
 * FollowUsActivity handles external network followings
 * 
 *
 */
public class FollowUsActivity extends BaseActivity {

	AQuery aq;
	List<SocialItem> socialItems;
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {        
		super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_followus);

        aq = new AQuery(this);
        // AQuery calls backTapped on this activity by its name, so renaming that method breaks the
        // back button.
        aq.id(R.id.navigationBackButton).clicked(this, "backTapped");
        
        aq.id(R.id.navigationBackTV).text(R.string.menu);
        aq.id(R.id.navigationTitleTV).text(R.string.follow_us);
        navigationPB = aq.id(R.id.navigationPB).getProgressBar();
        stopSpinner();
        
        // Loaded before any tap handler can run; the handlers read it without a null check.
        socialItems = SocialItem.getAll();
    }   
	
	public void facebookTapped(View v) 
	{
		String fb = "";
		for (SocialItem item : socialItems) 
		{
			if(item.name.equalsIgnoreCase("facebook"))
				fb = item.url;
		}		
		// check for properly url
		if ((!fb.startsWith("http://")) && (!fb.startsWith("https://"))){
			fb = "http://" + fb;
		}
		String[] fbId = fb.split("/");
		System.out.println(fbId[fbId.length-1]);
		try {
		    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("fb://profile/%s",fbId[fbId.length-1])));
		    startActivity(intent);                  
		} catch (Exception e) {
		    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fb))); // catches and open a url to the desired page
		}
	}
	
	public void twitterTapped(View v) 
	{
		String twitter = "";
		for (SocialItem item : socialItems) 
		{
			// Same lookup and scheme fix as facebookTapped, but the result is always opened as a
			// web URL.
			if(item.name.equalsIgnoreCase("twitter"))
				twitter = item.url;
		}		
		// check for properly url
		if ((!twitter.startsWith("http://")) && (!twitter.startsWith("https://"))){
			twitter = "http://" + twitter;
		}		
	    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(twitter));
	    startActivity(browserIntent);
	}
	
	public void instagramTapped(View v) 
	{
		String ins = "";
		for (SocialItem item : socialItems) 
		{
			if(item.name.equalsIgnoreCase("instagram"))
				ins = item.url;
		}		
		// check for properly url
		if ((!ins.startsWith("http://")) && (!ins.startsWith("https://"))){
			ins = "http://" + ins;
		}		
	    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ins));
	    startActivity(browserIntent);
	}
}
