/*
 * Supplies one grid cell per entry of Utils.imgs, each an image loaded at a third of the display
 * width. Tapping a cell opens GalleryActivity at that position, with the "from" extra set to
 * "gridview".
 */
package com.zalvolin.vishnu;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class GridAdapter extends BaseAdapter
{
	private Context ctx = null;
	
	static private class ViewHolder
	{
		ImageView ivImage = null;
	}

	public GridAdapter(Context activity)
	{
		this.ctx = activity;
	}

	@Override
	public int getCount()
	{
		return Utils.imgs.length;
	}

	@Override
	public Object getItem(int pos)
	{
		return null;
	}

	@Override
	public long getItemId(int pos)
	{
		return 0;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder = null;

		// Recycled cells keep their ImageView in a ViewHolder tag, so only new cells are inflated
		// and searched.
		if (convertView == null)
		{
			convertView = LayoutInflater.from(ctx).inflate(R.layout.listview_img_style, null);
			viewHolder = new ViewHolder();
			viewHolder.ivImage = (ImageView) convertView.findViewById(R.id.ivImg);
			
			convertView.setTag(viewHolder);
		}
		else
			viewHolder = (ViewHolder) convertView.getTag();
		
		// On a 1080-pixel-wide display this gives 360 pixels per image.
		int width = ctx.getResources().getDisplayMetrics().widthPixels/3;
     
		Utils.loadGridImage(ctx, viewHolder.ivImage, Utils.imgs[pos], width);
        
		// The listener is set again on each bind, so a recycled cell opens the position it now
		// shows rather than the one it first showed.
		viewHolder.ivImage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(ctx, GalleryActivity.class);
				intent.putExtra("pos", pos);
				intent.putExtra("from", "gridview");
				ctx.startActivity(intent);
			}
		});
		
		return convertView;
	}
}
