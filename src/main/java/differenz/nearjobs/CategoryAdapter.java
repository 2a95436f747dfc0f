package differenz.nearjobs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Lists category or subcategory names in the post-job popups. The adapter keeps the list it is
 * given, so clearing and refilling that same list changes what the popup shows. The row layout is
 * a single TextView.
 */
public class CategoryAdapter extends ArrayAdapter<ModelCategory> {

	public CategoryAdapter(Context context, int resource, ArrayList<ModelCategory> items) {
		super(context, resource, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) super.getView(position, convertView, parent);
		row.setText(getItem(position).getName());
		return row;
	}
}
