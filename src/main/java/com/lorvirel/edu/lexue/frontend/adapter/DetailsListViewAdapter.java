/*
 * Shows a numbered list of media names, one text row per item. Row holders are recycled through
 * the view's tag. setDataList only replaces the list; the rows update on the next getView.
 */
package com.lorvirel.edu.lexue.frontend.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvirel.edu.lexue.frontend.bean.Media;
import com.lorvirel.edu.lexue.frontend.hongen.english.R;

import java.util.List;

public class DetailsListViewAdapter extends BaseAdapter {
	private List<Media> list;
	private LayoutInflater mInflater;
	private Activity context;
	
	public DetailsListViewAdapter(Activity con , List<Media> list) {
		this.context = con;
		this.list = list;
		mInflater=LayoutInflater.from(con);
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// With a null list, this returns the position boxed as an Integer instead of an item.
		return list !=  null ? list.get(position) : position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void setDataList(List<Media> list){
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder;
		if(convertView == null){
			// Inflated with no parent, so layout params from the item's root are not applied
			// against the list.
			convertView = mInflater.inflate(R.layout.details_listview_item, null);
			holder = new HolderView();
			holder.tvName = (TextView) convertView.findViewById(R.id.product_name_tv);
			convertView.setTag(holder);
		}else{
			holder = (HolderView) convertView.getTag();
		}
		
		if(list != null && list.size() > 0){			
			// Numbering starts at 1: position 0 with name "Intro" shows "1.Intro".
			holder.tvName.setText((position+1) + "."+ list.get(position).name);
		}
		return convertView;
	}
	
	public class HolderView {
		public TextView tvName;
	}

}
