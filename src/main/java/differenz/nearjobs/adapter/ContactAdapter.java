/*
 * Lists InviteFriend contacts as rows showing a name, a contact value and a checkbox whose state
 * lives on each InviteFriend object. getView restores the checkbox from that flag and then
 * attaches a listener that updates the flag and moves the static InviteByEmailAndSms.count by one.
 * The same listener rewrites InviteByEmailAndSms.tvMatches with the new total, so that activity's
 * counter and label are shared state this adapter writes into. updateView swaps in a new list and
 * asks the list view to redraw.
 */
package differenz.nearjobs.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import differenz.nearjobs.InviteByEmailAndSms;
import differenz.nearjobs.R;
import differenz.nearjobs.objects.InviteFriend;
import differenz.nearjobs.utils.ImageLoader;

import java.util.ArrayList;

public class ContactAdapter extends BaseAdapter {

	Activity activity;

	ArrayList<String> itemsNames;

	ArrayList<String> itemsContacts;
	
	int isChecked[];
	
	/**
	 * Backing list; each InviteFriend's checked flag is the only selection state the rows read
	 * back.
	 */
	ArrayList<InviteFriend> myContacts;
	
	Typeface tf_regular, tf_light;
	
	private ImageLoader imageLoader;

	private DisplayImageOptions options;
	
	public ContactAdapter(Activity activity, ArrayList<InviteFriend> mycontacts){

		// Kept by reference, so ticking a box changes the caller's own InviteFriend objects.
		myContacts = mycontacts;
		this.activity = activity;
		 imageLoader=new ImageLoader(activity.getApplicationContext());
		 options = new DisplayImageOptions.Builder()
			.displayer(new RoundedBitmapDisplayer(12))
			.imageScaleType(ImageScaleType.EXACTLY)
			.showStubImage(R.drawable.avatar_150)
			.showImageForEmptyUri(R.drawable.appicon)
			.cacheInMemory().cacheOnDisc()
			.bitmapConfig(Bitmap.Config.RGB_565).build();
		 tf_regular = Typeface.createFromAsset(activity.getAssets(),
				 "opensans_regular.otf");
		 tf_light = Typeface.createFromAsset(activity.getAssets(),
				 "opensans_light.otf");
	}
	
	/**
	 * Replaces the list and triggers a redraw, but leaves InviteByEmailAndSms.count untouched at
	 * whatever the earlier toggles made it.
	 */
	public void updateView(ArrayList<InviteFriend> arr) {

		this.myContacts = arr;
		this.notifyDataSetChanged();
	}


	@Override
	public int getCount() {
		return myContacts.size();
	}

	@Override
	public Object getItem(int position) {
		return myContacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// indexOf returns the first equal element, so equal duplicates share that earlier index as
		// their id.
		return myContacts.indexOf(getItem(position));
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		holder=null;

		View view = null;

		LayoutInflater mInflater = (LayoutInflater) activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		
		if (view == null) {

			view = mInflater.inflate(R.layout.contacts_and_email_layout, null);

			holder = new ViewHolder();
			holder.checked = (CheckBox) view.findViewById(R.id.chkBox);
			holder.chkLayout = (LinearLayout) view.findViewById(R.id.chkLayout);
			holder.name = (TextView) view.findViewById(R.id.contactName);
			holder.contact = (TextView) view
					.findViewById(R.id.contact);
			
			holder.name.setTypeface(tf_light);
			holder.contact.setTypeface(tf_light);

			view.setTag(holder);

		}

		else {
			holder = (ViewHolder) view.getTag();
		}
		
			// Restored before the listener is attached below, so setting the box on this newly
			// inflated row does not run the counting code.
			if(myContacts.get(position).isChecked()){
				holder.checked.setChecked(true);
			}
			else{
				holder.checked.setChecked(false);
			}
		

		// Checkbox for contact selection
		holder.checked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isCheck) {

				// Each change moves the shared count by exactly one, for example 2 ticked plus one
				// more shows "3 matches"; the total is kept by these steps, not recounted from the
				// list.
				if (isCheck) {
					// position is final, so the flag written is the one at that index in whatever
					// list myContacts holds when the box is tapped.
					myContacts.get(position).setChecked(true);
					InviteByEmailAndSms.count++;
					Log.e("Count", ""+InviteByEmailAndSms.count);
					InviteByEmailAndSms.tvMatches.setText(InviteByEmailAndSms.count+" matches");

				} else {
					myContacts.get(position).setChecked(false);
					InviteByEmailAndSms.count--;
					Log.e("Count", ""+InviteByEmailAndSms.count);
					InviteByEmailAndSms.tvMatches.setText(InviteByEmailAndSms.count+" matches");
				}

			}
		});

		// Name and contact value come straight from the InviteFriend at this position.
		holder.name.setText(myContacts.get(position).getContactName());
		holder.contact.setText(myContacts.get(position).getContact());

		return view;
	}

	// View holder for the list

	public class ViewHolder {

		TextView name;

		TextView contact;

		CheckBox checked;

		LinearLayout chkLayout;

	}

	ViewHolder holder;

}
