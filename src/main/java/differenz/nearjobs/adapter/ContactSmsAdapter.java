/*
 * Lists InviteFriend contacts for SMS invites, reusing the contacts_and_email_layout row with a
 * name, a contact value and a checkbox. The checkbox is restored from each InviteFriend's checked
 * flag before a listener is attached. That listener updates the flag, moves the static
 * HomeActivity.smsCount by one and rewrites SmsFragment.tvMatches, making that counter and label
 * shared state this adapter writes. updateView replaces the list and asks the list view to redraw.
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

import differenz.nearjobs.HomeActivity;
import differenz.nearjobs.R;
import differenz.nearjobs.SmsFragment;
import differenz.nearjobs.objects.InviteFriend;
import differenz.nearjobs.utils.ImageLoader;

import java.util.ArrayList;

public class ContactSmsAdapter extends BaseAdapter {

	Activity activity;

	ArrayList<String> itemsNames;

	ArrayList<String> itemsContacts;
	
	int isChecked[];
	
	/**
	 * Backing list; the checked flag on each InviteFriend is the only selection state rows read
	 * back.
	 */
	ArrayList<InviteFriend> myContacts;
	
	Typeface tf_regular, tf_light;
	
	private ImageLoader imageLoader;

	private DisplayImageOptions options;
	
	public ContactSmsAdapter(Activity activity, ArrayList<InviteFriend> mycontacts){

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
	 * Replaces the list and redraws, while HomeActivity.smsCount keeps the value earlier toggles
	 * gave it.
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
		// indexOf returns the first equal element's index, so equal duplicates share one id.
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
		
			// Set before the listener is attached below, so restoring the box on this newly
			// inflated row does not touch smsCount.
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

				// Each toggle moves smsCount by exactly one, for example 1 selected plus one more
				// shows "2 matches"; the total is never recounted from the list.
				if (isCheck) {
					// position is final, so the flag written is at that index in the list
					// myContacts holds when the box is tapped.
					myContacts.get(position).setChecked(true);
					HomeActivity.smsCount++;
					Log.e("Count", ""+HomeActivity.smsCount);
					SmsFragment.tvMatches.setText(HomeActivity.smsCount+" matches");

				} else {
					myContacts.get(position).setChecked(false);
					HomeActivity.smsCount--;
					Log.e("Count", ""+HomeActivity.smsCount);
					SmsFragment.tvMatches.setText(HomeActivity.smsCount+" matches");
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
