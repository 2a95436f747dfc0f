/*
 * Shows a grid of job images whose identifiers arrive in the "banners" string-array extra, with
 * each wrapped in an ImageItem for ImageGridAdapter. The header's home icon is hidden, and the
 * back arrow gets a finish handler but is hidden as well.
 */
package differenz.nearjobs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

import differenz.nearjobs.adapter.ImageGridAdapter;
import differenz.nearjobs.objects.ImageItem;

import java.util.ArrayList;

public class ImageGalleryActivity extends Activity {
	private GridView gridView;
	private ImageGridAdapter gridAdapter;

	Intent i;
	String[] arrayOfImage;
	ArrayList<ImageItem> arr;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called before setContentView, which is when the no-title request can still take effect.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_image_gallery);
		NearJobsApp.tracker().setScreenName("Image gallery");
		NearJobsApp.tracker().send(new HitBuilders.ScreenViewBuilder().build());
		try {
			i = getIntent();
			// A missing extra leaves this null, so the loop below throws; the catch logs it and
			// the grid gets no adapter.
			arrayOfImage = i.getStringArrayExtra("banners");

			gridView = (GridView) findViewById(R.id.gridView);
			((ImageView) findViewById(R.id.home)).setVisibility(View.INVISIBLE);
			ImageView back = (ImageView) findViewById(R.id.menu);
			back.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_rightarrow));
			back.setVisibility(View.INVISIBLE);
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Google Analytics Event
					NearJobsApp.tracker().send(new
							HitBuilders.EventBuilder("Image gallery", "Click").setLabel(getString(R.string.back_click)).build());
					finish();
				}
			});

			((TextView) findViewById(R.id.explore)).setText("Job Image(s)");
			arr = new ArrayList<>();
			for (String aname : arrayOfImage) {
				ImageItem im = new ImageItem(aname);
				arr.add(im);
			}
			// The adapter receives one ImageItem per array entry, in the order the caller supplied
			// them.
			gridAdapter = new ImageGridAdapter(this, R.layout.grid_image, arr);
			gridView.setAdapter(gridAdapter);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
