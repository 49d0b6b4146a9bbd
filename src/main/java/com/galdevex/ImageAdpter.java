/*
 * Supplies the frame grid's cells. Each name in the list is resolved to a drawable id when its
 * cell is shown, and Utility loads that bitmap at 40% of the screen width and 120dp high. Each
 * cell is a white RelativeLayout holding one ImageView at child index 0, which the reuse path
 * depends on.
 */
package com.galdevex;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.List;

public class ImageAdpter extends BaseAdapter {
	private Context context;
	private List<String> frameNames;
	private Utility utility;
	int width;

	public ImageAdpter(Context ctx, List<String> names) {
		context = ctx;
		frameNames = names;
		utility = new Utility(context);

		// The context must be an Activity because of the cast. The system metrics object is
		// overwritten with the display's own metrics; for example, a screen 1080 pixels wide gives
		// width 432.
		DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
	
	    width =(int) (metrics.widthPixels *0.4);
		
	}

	@Override
	public int getCount() {
		return frameNames.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns no item; callers look up the frame name by position themselves.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RelativeLayout lay = null;
		ImageView image;
		
		if (convertView == null) {
			lay = new RelativeLayout(context);
			lay.setGravity(Gravity.CENTER);
			lay.setBackgroundColor(Color.WHITE);
			image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			image.setPadding(5, 5, 5, 5);
			image.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,Utility.dpToPx(context, 120)));
			lay.addView(image, 0);
		} else {
			lay = (RelativeLayout) convertView;
			// Recycled cells were built by this adapter, so their first child is the ImageView
			// added above.
			image = (ImageView) lay.getChildAt(0);
		}

		// getIdentifier returns 0 when no drawable has that name.
		int imageResource = context.getResources().getIdentifier(frameNames.get(position),
				"drawable", context.getPackageName());
	        
		image.setImageBitmap(utility.getDrawableBitmap(imageResource, width,Utility.dpToPx(context, 120)));

		return lay;
	}

}
