/*
 * Shows a category picker inside a sliding-menu activity: each job category's tile toggles on tap,
 * and the filter button opens JobsByCategoryActivity with the chosen names. onCreate sets up the
 * window and the left sliding menu. It then calls initializeComponents, which fetches views, loads
 * categories, builds the tile grid and sets the notification badge. Only after that are the home
 * and filter listeners attached, since they use fields it assigns. selCatgs holds one 0/1 flag per
 * category index, written when the grid is built and on each tap, and read by
 * getSelectedCategories.
 */
package differenz.nearjobs;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import differenz.nearjobs.config.CommonFunctions;
import differenz.nearjobs.config.Logger;

import java.util.Arrays;

public class FilterJobsActivity extends SlidingFragmentActivity
{
	Button filter;
	StringBuilder SelectedCategories;
	TextView title;
	ImageView home;
	String categories[];
	int selCatgs[];
	int[] category_select_image;
	int[] category_unselect_image;
	LinearLayout ll_btn;
	ImageView[] tempimageview;
	/**
	 * A tile starts selected only if its trimmed category name equals an entry here.
	 */
	String speciality[]=new String[40];
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, because Android rejects
		// window features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_filter_jobs);
		NearJobsApp.tracker().setScreenName("Filter");
		NearJobsApp.tracker().send(new HitBuilders.ScreenViewBuilder().build());
		// The menu layout sits behind the main content and opens from the left. The behind offset
		// and shadow width come from dimension resources, and scroll scale and fade are both 0.25.
		setBehindContentView(R.layout.menu_list_slider);
		getSlidingMenu().setSlidingEnabled(true);
		getSlidingMenu().setMode(SlidingMenu.LEFT);
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset);
		getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
		getSlidingMenu().setBehindScrollScale(0.25f);
		getSlidingMenu().setFadeDegree(0.25f);
		// Must run before the listeners below, which use home and filter as assigned there.
		initializeComponents();
		home.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				NearJobsApp.tracker().send(new HitBuilders.EventBuilder("Filter", "Click").setLabel(getString(R.string.home_click)).build());
				Intent ii = new Intent(FilterJobsActivity.this, HomeActivity.class);
				startActivity(ii);
				finish();
			}
		});
		filter.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				NearJobsApp.tracker().send(new HitBuilders.EventBuilder("Filter", "Click").setLabel(getString(R.string.filter_click)).build());
				getSelectedCategories();
				// Unlike the fragment, no keyword is accepted here, so an empty selection always
				// shows the alert; this screen is not finished after the results open.
				if (SelectedCategories.length() <= 0)
					CommonFunctions.showAlert(FilterJobsActivity.this, "Error", "Please select at least one category to filter");
				else
				{
					Intent ii = new Intent(FilterJobsActivity.this, JobsByCategoryActivity.class);
					ii.putExtra("SelectedCategories", SelectedCategories.toString());
					startActivity(ii);
				}
			}
		});
	}

	/**
	 * Takes a View so it has the shape of a click handler; the view itself is not read. Opens
	 * HomeActivity, finishes this screen and prints any failure.
	 */
	public void callHome(View v)
	{
		try
		{
			Intent ii = new Intent(this, HomeActivity.class);
			startActivity(ii);
			finish();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds a comma-separated list with a trailing comma on every call: flags 0, 1, 1 over A,
	 * B, C give "B,C,". With nothing selected it stays empty, which the filter listener treats as
	 * an error.
	 */
	public void getSelectedCategories()
	{
		SelectedCategories = new StringBuilder("");
		for (int i = 0; i < categories.length; i++)
		{
			if (selCatgs[i] == 1)
				SelectedCategories.append(categories[i] + ",");
		}
	}

	public void initializeComponents()
	{
		try
		{
			CommonFunctions.setsliderclick(this, findViewById(R.id.slidingmenumain));
			filter = (Button) findViewById(R.id.filter);
			title = (TextView) this.findViewById(R.id.explore);
			title.setText(getResources().getString(R.string.filterjobs));
			ll_btn = (LinearLayout) findViewById(R.id.btns);
			home = (ImageView) this.findViewById(R.id.home);
			categories = getResources().getStringArray(R.array.categories);
			// Sized to the category list before the grid is built, since createGridOfButton writes
			// a flag for each tile.
			selCatgs = new int[categories.length];
			createGridOfButton();
			// The badge shows the sum of three stored counters, each read as a string with "0" as
			// the default: 2, 0 and 3 show "5". A non-numeric value throws NumberFormatException
			// and lands in the catch.
			int total_Self_not = Integer.parseInt(CommonFunctions.getPreference(this, "ProposalNotificationCount", "0"));
			int total_Job_Post = Integer.parseInt(CommonFunctions.getPreference(this, "NotificationCount", "0"));
			int total_Job_Alert = Integer.parseInt(CommonFunctions.getPreference(this, "NotificationListCount", "0"));
			int total = total_Self_not + total_Job_Post + total_Job_Alert;
			// A total of zero or less hides the badge but keeps its space in the layout, since
			// INVISIBLE is used rather than GONE.
			if (total > 0)
				((TextView) findViewById(R.id.total_cnt)).setText("" + total);
			else
				((TextView) findViewById(R.id.total_cnt)).setVisibility(View.INVISIBLE);
		}
		catch (Exception ex)
		{
			((TextView) findViewById(R.id.total_cnt)).setVisibility(View.INVISIBLE);
			// Any failure in setup, including one from building the grid, has already hidden the
			// badge by this point.
			ex.printStackTrace();
		}
	}

	/**
	 * The tile count comes from the selected-image array, and each index j is used in categories,
	 * selCatgs and both image arrays, so none of them may be shorter than it.
	 */
	public void createGridOfButton()
	{
		ll_btn.setOrientation(LinearLayout.VERTICAL);
		TypedArray ar_select = getResources().obtainTypedArray(R.array.category_select_image);
		TypedArray ar_unselect = getResources().obtainTypedArray(R.array.category_unselect_image);
		int len = ar_select.length();
		category_select_image = new int[len];
		category_unselect_image = new int[len];
		tempimageview = new ImageView[len];
		for (int j = 0; j < len; j++)
		{
			category_select_image[j] = ar_select.getResourceId(j, 0);
			category_unselect_image[j] = ar_unselect.getResourceId(j, 0);
		}
		for (int j = 0; j < len; j++)
		{
			category_select_image[j] = ar_select.getResourceId(j, 0);
			category_unselect_image[j] = ar_unselect.getResourceId(j, 0);
		}
		// The IDs have been copied out, so the typed arrays can be released before inflation
		// starts.
		ar_select.recycle();
		ar_unselect.recycle();

		// One row layout per three categories
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Row count example: len = 7 gives 3 rows, the last with one tile.
		for (int i = 0; i < ((len + 2) / 3); i++)
		{
			View category_single_iltem = layoutInflater.inflate(R.layout.category_single_iltem, null);
			// One row view per pass holds up to three tiles; cout picks category_iv1, category_iv2
			// or category_iv3 for slots 0, 1 and 2.
			int cout=0;
			for (int j = (i*3); j < (i*3+3) && j < len; j++)
			{
				if(cout==0)
				{
					tempimageview[j]=(ImageView)category_single_iltem.findViewById(R.id.category_iv1);	
				}
				else if(cout==1)
				{
					tempimageview[j]=(ImageView)category_single_iltem.findViewById(R.id.category_iv2);
				}
				else if(cout==2)
				{
					tempimageview[j]=(ImageView)category_single_iltem.findViewById(R.id.category_iv3);
				}
				
				String strToCompare = categories[j].trim();
				// speciality is wrapped by Arrays.asList and compared with equals, so null slots
				// never match a trimmed name.
				if (Arrays.asList(speciality).contains(strToCompare))
				{
					tempimageview[j].setBackgroundResource(category_select_image[j]);
					selCatgs[j] = 1;
				}
				else
				{
					tempimageview[j].setBackgroundResource(category_unselect_image[j]);
					selCatgs[j] = 0;
				}
				
				// The tile ID becomes the category index so the shared listener can find the
				// tile's flag and images through getId.
				tempimageview[j].setId(j);
				tempimageview[j].setOnClickListener(new OnClickListener()
				{
					// setBackground needs API 16; the annotations mark the method for that level,
					// so lint does not flag the call for older targets.
					@Override
					@SuppressLint("NewApi")
					@TargetApi(Build.VERSION_CODES.JELLY_BEAN) 
					public void onClick(View v)
					{
						int id = v.getId();
						
						// Flips the tapped tile between selected and unselected, keeping selCatgs
						// in step with the image shown.
						if (selCatgs[v.getId()] == 0)
						{
							tempimageview[id].setBackground(null);
							tempimageview[id].setBackgroundResource(category_select_image[id]);
							selCatgs[id] = 1;
						}
						else
						{
							tempimageview[id].setBackground(null);
							tempimageview[id].setBackgroundResource(category_unselect_image[id]);
							selCatgs[id] = 0;
						}
					}
				});
				cout++;
			}
			category_single_iltem.setPadding(0, 10, 0, 10);
			ll_btn.addView(category_single_iltem);			
		}
	}

	/**
	 * Takes a View to fit the shape of a click handler. Logs the click, then opens the sliding
	 * menu with animation; a failure is only logged through Logger.
	 */
	public void slidemenu(View v)
	{
		try
		{
			NearJobsApp.tracker().send(new HitBuilders.EventBuilder("Filter", "Click").setLabel(getString(R.string.menu_slider_click)).build());
			getSlidingMenu().showMenu(true);
		}
		catch (Exception e)
		{
			Logger.debugE(e + "slidemenu");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back goes to HomeActivity through the shared helper, and the key is still passed to the
		// superclass, whose result is returned.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			NearJobsApp.tracker().send(new HitBuilders.EventBuilder("Filter", "Click").setLabel(getString(R.string.back_click)).build());
			CommonFunctions.changeactivity(FilterJobsActivity.this, "HomeActivity");
		}
		return super.onKeyDown(keyCode, event);
	}
}
