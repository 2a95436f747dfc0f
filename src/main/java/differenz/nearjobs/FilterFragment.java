/*
 * Builds a fragment where the user picks job categories from a grid of image tiles and may type a
 * keyword, then opens JobsByCategoryActivity with both. onCreateView inflates the layout, and
 * initializeComponents wires the search icon and the filter button, which both call makeFilter. It
 * then loads the category names, sizes selCatgs to match and lets createGridOfButton lay out the
 * tiles. selCatgs holds one 0/1 flag per category, set when the grid is built, flipped by each
 * tile's click listener and read by getSelectedCategories when a filter is made.
 */
package differenz.nearjobs;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.analytics.HitBuilders;

import differenz.nearjobs.config.CommonFunctions;

import java.util.Arrays;

public class FilterFragment extends Fragment
{
	View view;
	ImageView search;
	Button filter;
	StringBuilder SelectedCategories;
	EditText catname;
	String[] categories;
	/**
	 * One flag per category index, 1 for selected and 0 for not; its indexes line up with
	 * categories and with the tile and image arrays.
	 */
	int[] selCatgs;
	int[] category_select_image;
	int[] category_unselect_image;
	ImageView[] tempimageview;
	/**
	 * A tile starts selected only if its trimmed category name equals an entry here; slots left
	 * unset are null and match nothing.
	 */
	String speciality[]=new String[40];
	LinearLayout ll_btn;
	ImageView menu;
	// Layout/View Initialization
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		view = null;
		if (view == null)
		{
			view = inflater.inflate(R.layout.filter_jobs, container, false);
			 initializeComponents(view);
		}
		else
		{
			ViewGroup parent = (ViewGroup) view.getParent();
			parent.removeView(view);
		}
		return view;
	}

	// Get handles of the layout's views
	private void initializeComponents(View rootView)
	{
		try
		{
			// Records a screen view named "Filter" each time the fragment's view is built.
			NearJobsApp.tracker().setScreenName("Filter");
			NearJobsApp.tracker().send(new HitBuilders.ScreenViewBuilder().build());
			search = (ImageView) rootView.findViewById(R.id.makesearch);
			catname = (EditText) rootView.findViewById(R.id.typecatname);
			catname.setHint(Html.fromHtml("<small>" + "Search by keyword" + "</small>"));
			search.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					NearJobsApp.tracker().send(new HitBuilders.EventBuilder("Filter", "Click").setLabel(getString(R.string.search_click)).build());
					makeFilter();             // perform on click of ImageView
				}
			});

			filter = (Button) rootView.findViewById(R.id.filter); // Get button's handle from its Resource ID
			// Clearing the transformation method shows the button text as written instead of any
			// all-caps styling from the theme.
			filter.setTransformationMethod(null);
			filter.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					NearJobsApp.tracker().send(new HitBuilders.EventBuilder("Filter", "Click").setLabel(getString(R.string.filter_click)).build());
					makeFilter();          // perform on click of Button
				}
			});

			ll_btn = (LinearLayout) rootView.findViewById(R.id.btns); // Get LinearLayout's handle from its Resource ID

			// selCatgs must be sized before createGridOfButton runs, since the grid writes a flag
			// for each tile index.
			categories = getResources().getStringArray(R.array.categories);
			selCatgs = new int[categories.length];
			createGridOfButton();        // perform to create button on LinearLayout
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds SelectedCategories from scratch on every call as a comma-separated list with a
	 * trailing comma: with categories A, B, C and flags 1, 0, 1 it yields "A,C,". With no
	 * selection the builder stays empty.
	 */
	public void getSelectedCategories()            // On getting selected categories from categories list
	{
		SelectedCategories = new StringBuilder("");
		for (int i = 0; i < categories.length; i++)
		{
			if (selCatgs[i] == 1)
				SelectedCategories.append(categories[i] + ",");
		}
	}

	/**
	 * Needs at least one category or a non-blank keyword, and the keyword is trimmed, so spaces
	 * alone count as empty. On success it passes both to JobsByCategoryActivity and finishes the
	 * host activity, so this screen is not left behind the results.
	 */
	public void makeFilter()           // On performing Filter functionality through selected categories
	{
		getSelectedCategories();
		String keyword = catname.getText().toString().trim();
		if (SelectedCategories.length() <= 0 && keyword.length() <=0)
			CommonFunctions.showAlert(getActivity(), "Error", "Please select at least one category to filter or enter search keyword");
		else
		{
			Intent ii = new Intent(getActivity(), JobsByCategoryActivity.class);
			ii.putExtra("SelectedCategories", SelectedCategories.toString());
			ii.putExtra("keyword", keyword);
			startActivity(ii);
			getActivity().finish();
		}
	}

	/**
	 * The tile count comes from the length of the selected-image array. Each index j is used in
	 * categories, selCatgs and both image arrays, so none of them may be shorter than that array.
	 */
	public void createGridOfButton()       // Create button on LinearLayout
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
		
		// The resource IDs have already been copied into int arrays, so the typed arrays can be
		// recycled before the tiles are built.
		ar_select.recycle();
		ar_unselect.recycle();
		LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// One row layout per three categories
		for (int i = 0; i < ((len+2)/3); i++)
		{
			// (len+2)/3 rounds the row count up: len = 10 gives 4 rows, and in the last row the
			// inner loop runs only for j = 9, leaving the other two slots untouched.
			View category_single_iltem = layoutInflater.inflate(R.layout.category_single_iltem, null);
			// cout is the slot within the row, 0 to 2, which picks category_iv1, category_iv2 or
			// category_iv3.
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
				// Arrays.asList wraps speciality, so contains compares with equals, and a trimmed
				// name never equals a null slot.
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
				
				// The tile's ID is replaced by its category index, which the click listener reads
				// back through getId to find the tile's flag and images.
				tempimageview[j].setId(j);
				tempimageview[j].setOnClickListener(new OnClickListener()
				{
					@Override
					@SuppressLint("NewApi")
					@TargetApi(Build.VERSION_CODES.JELLY_BEAN) 
					public void onClick(View v)
					{
						// Flips the tapped tile's flag and swaps its background to match, so
						// selCatgs keeps agreeing with what is shown.
						int id = v.getId();
						if (selCatgs[v.getId()] == 0)
						{
							tempimageview[id].setBackgroundResource(category_select_image[id]);
							selCatgs[id] = 1;
						}
						else
						{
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
}
