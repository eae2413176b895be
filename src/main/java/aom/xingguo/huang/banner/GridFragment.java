/*
 * Shows a grid of category tiles in a fragment and opens a product or supplier screen when a tile
 * is tapped. onCreateView inflates the layout and attaches one LeiAdapter. The adapter reads the
 * leis field on every call, so it shows whatever list setUrls last stored, though nothing here
 * asks the grid to redraw after a later call. Each tile pairs leis.get(i) with the drawable
 * res[i], and its click handler chooses the target activity from the item's name.
 */
package aom.xingguo.huang.banner;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evronia.GongQiuActivity;
import com.evronia.R;
import com.evronia.ShangpinListActivity;
import com.evronia.TejiaShangpinListActivity;
import com.evronia.VipCompListActivity;
import com.evronia.bean.A_first_lei;

import java.util.ArrayList;

public class GridFragment extends Fragment {

	private View inflate;
	/**
	 * Shared by getCount and getView; it starts empty, so a fragment whose setUrls was never
	 * called shows no tiles.
	 */
	ArrayList<A_first_lei> leis=new ArrayList<>();	
	
	/**
	 * Icons are matched to tiles by index only: tile i uses res[i], so the list is expected to
	 * hold at most ten entries.
	 */
	int[] res = {R.drawable.dalishi, R.drawable.huagangyan, R.drawable.yushi,
			R.drawable.gangshi,R.drawable.yixing,R.drawable.jixiegongju,
			R.drawable.shicaihuli, R.drawable.tejiaxinghuo, R.drawable.gongqiu,
			R.drawable.vipqiye};
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, 
			ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated without a parent and kept in the field, then returned to the
		// framework as this fragment's root.
		inflate = inflater.inflate(R.layout.fragment_gird, null);
		GridView gd_lei = (GridView) inflate.findViewById(R.id.gd_lei);
		LeiAdapter leiAdapter = new LeiAdapter();
		gd_lei.setAdapter(leiAdapter);
		return inflate;
	}

	
	public void setUrls(ArrayList<A_first_lei> leis) {
		// Stores the caller's list reference itself, so later changes the caller makes to that
		// list show up on the adapter's next layout pass.
		this.leis=leis;
	}

	class LeiAdapter extends BaseAdapter {
		

		@Override
		public int getCount() {
			return leis.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the boxed position rather than the A_first_lei at that index, so callers of
			// getItem get an Integer back.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView( final int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call and convertView is ignored, so nothing from
			// a previously shown row carries over.
			View inflate = getActivity().getLayoutInflater().inflate(
					R.layout.list_item_lei_first, null);
			ImageView img = (ImageView) inflate.findViewById(R.id.img);
			TextView tv_name = (TextView) inflate.findViewById(R.id.tv_name);
			img.setImageResource(res[position]);
			tv_name.setText(leis.get(position).getName());
			inflate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The name checks run in order and the first match wins; any name that matches
					// none of them falls through to the final else.
					if("".equals(leis.get(position).getName())){
						Intent toTejiaShangpinListActivity=new Intent(getActivity(),TejiaShangpinListActivity.class);
						// The flag extra, "1" here and "2" in the next branch, is the only thing
						// that tells TejiaShangpinListActivity which of these two branches opened
						// it.
						toTejiaShangpinListActivity.putExtra("flag", "1");
						startActivity(toTejiaShangpinListActivity);
						// Every branch applies the same slide-in-left and slide-out-right
						// transition right after startActivity.
						getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
					}else if("".equals(leis.get(position).getName())){
						Intent toTejiaShangpinListActivity=new Intent(getActivity(),TejiaShangpinListActivity.class);
						toTejiaShangpinListActivity.putExtra("flag", "2");
						startActivity(toTejiaShangpinListActivity);
						getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
					}else if("".equals(leis.get(position).getName())){
						Intent toGongQiuActivity=new Intent(getActivity(),GongQiuActivity.class);
						startActivity(toGongQiuActivity);
						getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
					}else if("".equals(leis.get(position).getName())){
						Intent toVipCompListActivity=new Intent(getActivity(),VipCompListActivity.class);
						startActivity(toVipCompListActivity);
						getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
					}else {
						Intent toShangpinListActivity=new Intent(getActivity(),ShangpinListActivity.class);
						// This default branch passes the category id, which is the only per-item
						// data any branch hands to the next screen.
						toShangpinListActivity.putExtra("", leis.get(position).getId());
						startActivity(toShangpinListActivity);
						getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
					}
				}
			});
			return inflate;
		}

		@Override
		public boolean isEnabled(int position) {
			// Every position reports itself as disabled, so taps are handled by the click listener
			// that getView sets on each row, not by the GridView's item-click path.
			return false;
		}
		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

	}

}
