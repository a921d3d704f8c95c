/*
 * Adapts a list of CallItem objects to rows built from the given layout. Recycled rows are reused
 * through a CallItemHolder stored in the view tag, so findViewById runs only when a row is first
 * inflated. Each row shows the item's date in txtTitle and its name, or its phone when the name is
 * null, in recentcall.
 */
package com.prinelio.activity;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mezuncall.call.R;

import java.util.List;

public class CallItemAdapter extends ArrayAdapter<CallItem>{
	 
	    Context context;
	    int layoutResourceId;    
	    List<CallItem> data = null;
	     
	    public CallItemAdapter(Context context, int layoutResourceId, List<CallItem> recentcallitems) {
	        super(context, layoutResourceId, recentcallitems);
	        this.layoutResourceId = layoutResourceId;
	        this.context = context;
	        this.data = recentcallitems;
	    }
	    
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        View row = convertView;
	        CallItemHolder holder = null;
	        
	        if(row == null)
	        {
	            // Casting the context to Activity means the adapter must be built with an
	            // Activity; any other Context throws ClassCastException.
	            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
	            row = inflater.inflate(layoutResourceId, parent, false);
	            
	            holder = new CallItemHolder();
	            holder.recentcall = (TextView)row.findViewById(R.id.recentcall);
	            holder.txtTitle = (TextView)row.findViewById(R.id.txtTitle);
	                      
	            // Storing the holder in the tag lets later calls with this recycled row skip the
	            // view lookups.
	            row.setTag(holder);
	        }
	        else
	        {
	            holder = (CallItemHolder)row.getTag();
	        }
	         
	        // Reads the same list passed to the ArrayAdapter constructor, so position must be
	        // below that list's size.
	        CallItem callitem = data.get(position);
	        holder.txtTitle.setText(callitem.date);
	        holder.recentcall.setText(callitem.toString());
	       
	         
	        return row;
	    }
	     
	    /**
	     * Caches the two TextViews of one row for reuse.
	     */
	    static class CallItemHolder
	    {
	    	
	        TextView recentcall, txtTitle;
	        
	    }
	}
