/*
 * Builds navigation drawer rows from two parallel arrays, a title and an icon resource for each
 * position. getCount uses the length of the title array. getView inflates a new row on every call
 * without reusing convertView, then fills its text and image from the same index.
 */
package com.rallenex.heartbeat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallenex.heartbeat.R;

public class MenuListAdapter extends BaseAdapter{
	private Context context;
	private String[] mtitle;
	private int[] icon;
	private LayoutInflater inflater;
	

   public MenuListAdapter(Context ctx, String[] title, int[] icon){
   	super();
   	this.context=ctx;
   	this.mtitle=title;
   	this.icon=icon;
   }

	
	@Override
	public int getCount() {
		return mtitle.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the title.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The inflater is looked up again on every call.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View row_View = inflater.inflate(R.layout.drawer_list_item, parent, false);
		// Locate the title and icon views in the drawer item
		TextView textView = (TextView) row_View.findViewById(R.id.text1);
		ImageView imageView = (ImageView) row_View.findViewById(R.id.ivPPicture);
		// Set the title and icon for this position
		textView.setText(mtitle[position]);

		// Assumes icon is at least as long as mtitle; a shorter array throws
		// ArrayIndexOutOfBoundsException for the later rows.
		imageView.setImageResource(icon[position]);
		
		
		return row_View;
	}

}
