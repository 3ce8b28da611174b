/*
 * Binds a list of ChatMessage objects to chat rows in a list view, and reuses row views through a
 * holder kept in each view's tag. getView inflates a row only when no recycled one is given. It
 * then fills in the message and date text, and picks alignment and colors from the message's
 * customer flag. The adapter keeps the list passed to its constructor, so addItem and addItems
 * change that same list and then call notifyDataSetChanged to redraw.
 */
package com.fentadex.adamlite.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fentadex.adamlite.R;
import com.fentadex.adamlite.bean.ChatMessage;

import java.util.ArrayList;

public class ChatMessageAdapter extends ArrayAdapter<ChatMessage>{
	
	private Context context;
	/**
	 * The caller's list object. getCount, getItem, getItemId and both add methods read or change
	 * it directly.
	 */
	private ArrayList<ChatMessage> chatMessages;
	
	public ChatMessageAdapter(Context context, ArrayList<ChatMessage> chatMessages){
		super(context, R.layout.chat_list_item, chatMessages);
		this.context = context;
		this.chatMessages = chatMessages;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		ViewHolder holder;
		// A null convertView means there is no recycled row, so the layout is inflated and its two
		// text views are looked up once and cached in the tag. Later calls for that row skip
		// findViewById.
		if (convertView == null){
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.chat_list_item, parent, false);
			holder = new ViewHolder();
			holder.chatMsg = (TextView)convertView.findViewById(R.id.chat_txt);
			holder.msgDate = (TextView)convertView.findViewById(R.id.msg_dt_txt);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		ChatMessage chatMessage = this.getItem(position);
		holder.chatMsg.setText(chatMessage.getMsg());
		holder.msgDate.setText(chatMessage.getMsgDate());
		// The flag is compared as text, ignoring case, so "true" and "TRUE" also mark the
		// customer's own message; any other value takes the else branch. getIsCustomerMsg must not
		// return null here.
		if(chatMessage.getIsCustomerMsg().equalsIgnoreCase("True")) {
			holder.chatMsg.setGravity(Gravity.RIGHT);
			holder.msgDate.setGravity(Gravity.RIGHT);
			holder.chatMsg.setBackgroundColor(context.getResources().getColor(R.color.chat_me_color));
			holder.msgDate.setBackgroundColor(context.getResources().getColor(R.color.chat_me_color));
			holder.chatMsg.setTextColor(context.getResources().getColor(android.R.color.white));
			holder.msgDate.setTextColor(context.getResources().getColor(android.R.color.white));
		}else{
			holder.chatMsg.setGravity(Gravity.LEFT);
			holder.msgDate.setGravity(Gravity.LEFT);
			holder.chatMsg.setBackgroundColor(context.getResources().getColor(android.R.color.white));
			holder.msgDate.setBackgroundColor(context.getResources().getColor(android.R.color.white));
			holder.chatMsg.setTextColor(context.getResources().getColor(android.R.color.black));
			holder.msgDate.setTextColor(context.getResources().getColor(android.R.color.black));
		}
		return convertView;
	}
	@Override
	public int getCount(){
		return chatMessages.size();
	}
	@Override
	public ChatMessage getItem(int position) {
		return chatMessages.get(position);
	}
	@Override
	public long getItemId(int position){
		// The row id is the item's hashCode; nothing in this adapter keeps these ids distinct.
		return chatMessages.get(position).hashCode();
	}
	private class ViewHolder{
		TextView chatMsg,msgDate;
	}
	/**
	 * Appends every given message to the backing list, then refreshes once for the whole batch.
	 */
	public void addItems(ArrayList<ChatMessage> chatMessages){
		this.chatMessages.addAll(chatMessages);
		this.notifyDataSetChanged();
	}
	public void addItem(ChatMessage chatMessage){
		this.chatMessages.add(chatMessage);
		this.notifyDataSetChanged();
	}
}
