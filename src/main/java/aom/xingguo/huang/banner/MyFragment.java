/*
 * Shows a grid of products, each a picture and a name, and opens CompActivity for the tapped one.
 * The host passes the items in with setUrls, and onCreateView builds the grid with a
 * ProductAdapter that reads the urls list on every call. A tap sends the item's id, index_type,
 * name and picture URL as extras and slides in the next screen.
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

import com.evronia.CompActivity;
import com.evronia.R;
import com.evronia.bean.A_first_product;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

/**
 * 首页的一个栏目：图片和名称，点击进入公司页
 */
public class MyFragment extends Fragment {

	private View inflate;
	private FinalBitmap fb;
	/**
	 * Starts empty, so a grid created before setUrls is called shows no cells.
	 */
	ArrayList<A_first_product> urls = new ArrayList<A_first_product>();

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		fb = FinalBitmap.create(getActivity());
		inflate = inflater.inflate(R.layout.fragment_gird, null);
		GridView gd_lei = (GridView) inflate.findViewById(R.id.gd_lei);
		gd_lei.setAdapter(new ProductAdapter());
		return inflate;
	}

	/**
	 * Replaces the list the adapter reads. Nothing here tells the grid to redraw.
	 */
	public void setUrls(ArrayList<A_first_product> urls) {
		this.urls = urls;
	}

	class ProductAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row view is inflated for every position, so the click listener set below
			// belongs to this position's item alone.
			View inflate = getActivity().getLayoutInflater().inflate(
					R.layout.list_item_lei_first, null);
			ImageView img = (ImageView) inflate.findViewById(R.id.img);
			TextView tv_name = (TextView) inflate.findViewById(R.id.tv_name);
			fb.display(img, urls.get(position).getImg());
			tv_name.setText(urls.get(position).getName());
			inflate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent toCompActivity = new Intent(getActivity(), CompActivity.class);
					toCompActivity.putExtra("id", urls.get(position).getId());
					toCompActivity.putExtra("index_type", urls.get(position).getIndex_type());
					toCompActivity.putExtra("name", urls.get(position).getName());
					toCompActivity.putExtra("img", urls.get(position).getImg());
					startActivity(toCompActivity);
					getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				}
			});
			return inflate;
		}

		/**
		 * Every item reports itself disabled, so the GridView does not run its own item click or
		 * selection. Taps reach the listener that getView sets on each row view.
		 */
		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}
	}
}
