/*
 * Shows one job image full screen: the file name is read from the "imgname" intent extra and the
 * image is loaded from the server into the view. The header's home and menu buttons are hidden.
 */
package differenz.nearjobs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

import differenz.nearjobs.config.NearJobsConfig;
import differenz.nearjobs.imageloader.ImageLoader;

public class DisplayImageActivity extends Activity{
Intent i;
ImageView img;
ImageLoader loader;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.activity_display_image);
	i = getIntent();
	// A missing extra gives null, which string concatenation turns into the text "null" in the
	// image URL.
	String imgname = i.getStringExtra("imgname");
	
	NearJobsApp.tracker().setScreenName("Image gallery");
	NearJobsApp.tracker().send(new HitBuilders.ScreenViewBuilder().build());
	
	ImageView imgHome = (ImageView)findViewById(R.id.home);
	imgHome.setVisibility(View.INVISIBLE);
	
	ImageView menu = (ImageView)findViewById(R.id.menu);
	menu.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_rightarrow));
	menu.setVisibility(View.INVISIBLE);
	// The listener closes the screen with finish and logs a back click.
	menu.setOnClickListener(new View.OnClickListener()
    {
		@Override
		public void onClick(View v) 
		{
			NearJobsApp.tracker().send(new HitBuilders.EventBuilder()
        	.setCategory("Image gallery")
        	.setAction("Click")
        	.setLabel(getString(R.string.back_click))
			.build());
			finish();
		}
    });
	TextView header = (TextView)findViewById(R.id.explore);
	header.setText("Job Image");
	img = (ImageView)findViewById(R.id.disImage);
	 loader = new ImageLoader(this);
	 // The URL is IMAGE_URL followed by "HouseJobImages/" and the file name;
	 // R.drawable.placeholder is passed to the loader together with the target view.
	 loader.DisplayImage(NearJobsConfig.IMAGE_URL + "HouseJobImages/"+imgname, R.drawable.placeholder, img);
}
}
