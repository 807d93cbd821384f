/*
 * Feeds an autocomplete dropdown of phones. Each filter pass scans the full PhoneSearch list,
 * skips the excluded id, and matches the typed text against each phone's name or search string
 * through Search.containsAllWords. It keeps at most the first ten hits as PhoneItems.
 * publishResults moves those hits into items, which getCount, getItem and getView read, so the
 * dropdown shows the last filter pass that found anything.
 */
package com.bribezo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AutoCompleteAdapter extends ArrayAdapter<PhoneItem> implements Filterable{

	/**
	 * Current dropdown contents. The ArrayAdapter's own storage stays empty, because the
	 * overridden count, item and view methods read only this list.
	 */
	private List<PhoneItem>   items;
	/**
	 * The caller's own list object, scanned in full on every filter pass.
	 */
	private List<PhoneSearch> allItems;
	private Context mContext;
	/**
	 * Phone id left out of the suggestions; it stays -1 until setExceptID is called.
	 */
	private int exceptID 			= -1;
	private int viewResourceId;
	private int textViewResourceId;
	
	public AutoCompleteAdapter(Context context,int viewResourceId,int textViewResourceId,  List<PhoneSearch> itemList) {
		super(context, viewResourceId, textViewResourceId);
		this.items 		=  new ArrayList<PhoneItem>();
		this.allItems 	= itemList;
		mContext = context;
		this.viewResourceId = viewResourceId;
		this.textViewResourceId = textViewResourceId;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public PhoneItem getItem(int position) {
		return items.get(position);
	}
	
	
	/**
	 * Reuses convertView when one is given and inflates the row layout only otherwise, then writes
	 * the phone name into that layout's text view.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(viewResourceId, parent, false);
		}
		
		TextView nameView = convertView.findViewById(textViewResourceId);
		nameView.setText(items.get(position).getName());
		
		return convertView;
	}

	
	@Override
	public Filter getFilter() {
		Filter filter = new Filter()   
		{
			private boolean matchString(String constraint,String phone){
				return Search.containsAllWords(constraint, phone);
			}
		  @Override
		  public CharSequence convertResultToString(Object resultValue) {
		    return ((PhoneItem)(resultValue)).getName();
		  }

		  @Override
		  protected FilterResults performFiltering(CharSequence constraint) {
		   FilterResults filterResults = new FilterResults();
		   // Filter runs this with a null constraint when the text is cleared; toString would then
		   // throw, so it is taken as empty text.
		   if (constraint == null) constraint = "";
		   String query = constraint.toString();
		   List<PhoneItem> resultlist = new ArrayList<PhoneItem>();
		   int limit=0;
		   
		   for (int i = 0; i < allItems.size(); i++) {
			   PhoneSearch phm = allItems.get(i);
			   // The excluded phone is skipped before any counting. Once 10 matches are found the
			   // scan stops, so with 25 matches only the first 10 in list order are returned.
			   if(phm.getPhoneId() != exceptID){
				   if(matchString(query, phm.getName()) || matchString(query, phm.getSearchStr())){
					   resultlist.add(new PhoneItem(phm.getPhoneId(),phm.getName()));
					   limit++;
				   }
				   if(limit >= 10) break;
			   }
		}
		   // Assign the data to the FilterResults
		   filterResults.values = resultlist;
		   filterResults.count = resultlist.size();
		   return filterResults;
		  }
		  
		 @Override
		 protected void publishResults(CharSequence constraint, FilterResults results) {
			   
			  // When nothing matches, items keeps the previous hits and the view is invalidated,
			  // rather than being given an empty list.
			  if (results.count > 0) {
				
				   items = (List<PhoneItem>) results.values;
				   notifyDataSetChanged();
				
			   } 
			   else{
				   notifyDataSetInvalidated();
			   }
			 }
		 };
		 return filter;
		  
	}


	/**
	 * Clears the list held so far before switching to the new one. Because that is the caller's
	 * original list, this empties it, and passing in the list already held leaves an empty source.
	 */
	public void setAllItems(List<PhoneSearch> allItems) {
		this.allItems.clear();
		this.allItems = allItems;
	}


	public void setExceptID(int exceptID) {
		this.exceptID = exceptID;
	}

}
