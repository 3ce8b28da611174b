/*
 * Binds SlideMenuItem entries to menu rows, each showing the item's name and its icon value. Like
 * the chat adapter, it inflates each row once and caches the two text views in a holder stored as
 * the view's tag. Items come from the list given to the constructor, and nothing in this class
 * adds or removes them.
 */
package com.fentadex.adamlite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fentadex.adamlite.R;
import com.fentadex.adamlite.bean.SlideMenuItem;

import java.util.List;

public class MenuListAdapter extends ArrayAdapter<SlideMenuItem> {
	
	private Context context;
	private List<SlideMenuItem> menuItems;
	
	public MenuListAdapter(Context context, List<SlideMenuItem> menuItems){
		super(context, R.layout.menu_list_item, menuItems);
		this.context = context;
		this.menuItems = menuItems;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		ViewHolder holder;
		// Inflates and caches the views only when no recycled row is given; otherwise the holder
		// stored in the tag is reused.
		if (convertView == null){
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.menu_list_item, parent, false);
			holder = new ViewHolder();
			holder.menuText = (TextView)convertView.findViewById(R.id.txt_menu_name);
			holder.menuIconText = (TextView)convertView.findViewById(R.id.txt_menu_icon);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		SlideMenuItem menuItem = this.getItem(position);
		holder.menuText.setText(menuItem.getName());
		holder.menuIconText.setText(menuItem.getIconValue());
		return convertView;
	}
	@Override
	public int getCount(){
		return menuItems.size();
	}
	@Override
	public SlideMenuItem getItem(int position) {
		return menuItems.get(position);
	}
	@Override
	public long getItemId(int position){
		// The row id is the menu item's hashCode.
		return menuItems.get(position).hashCode();
	}
	private class ViewHolder{
		TextView menuText,menuIconText;
	}
}
