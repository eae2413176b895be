/*
 * Shows the same paged shop list as a pull-to-refresh screen, but each row offers two actions.
 * Tapping the row opens a dialog with the shop's photo and name, and tapping its to_suc view opens
 * the detail screen. initData posts the current page index and size and appends the parsed rows to
 * shopLists, which the inner adapter reads when drawing. onRefresh resets page and clears the list
 * before fetching, onLoadMore requests the next page, and onLoad re-enables both gestures after a
 * fixed delay.
 */
package com.evronia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evronia.bean.ShopList;

import java.util.ArrayList;
import java.util.Date;

import me.maxwin.view.XListView;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscribeActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener {
    private ImageView btn_back;
    private XListView xListView;
    private Myadapter myadpter;
    private FinalBitmap fb;
    /**
     * Zero-based index of the next page to request. With PageSize 10, PageIndex 0 covers rows 0 to
     * 9 and the first successful reply moves it to 1.
     */
    private int page=0;
    private int PageSize=10;
    /**
     * Adapter rows; initData only appends to it and onRefresh empties it.
     */
    private ArrayList<ShopList> shopLists = new ArrayList<ShopList>();
    /**
     * Cleared at the start of initData and set again before it returns; onRefresh fetches only
     * when it is set.
     */
    boolean getdata;
    /**
     * Request counter; each callback captures its own number and compares it against this.
     */
    int requests;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe);
        fb = FinalBitmap.create(this);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        xListView = (XListView) findViewById(R.id.xlistView);
        xListView.setDivider(null);
        xListView.setPullLoadEnable(true);
        xListView.setPullRefreshEnable(true);
        xListView.setXListViewListener(this);
        // Loads page 0 at once; the adapter is only created when a reply holds at least one row.
        initData();

    }

    /**
     * Requests the current page and appends its rows to shopLists. It never clears the list, so
     * onRefresh resets page and clears the list first.
     */
    private void initData() {
        getdata = false;
        FinalHttp finalHttp = new FinalHttp();
        AjaxParams params  = new AjaxParams();
        params.put("Action", "ShopList");
        params.put("PageIndex", page+"");
        params.put("PageSize", PageSize+"");
        // only the answer to the latest request shows; one sent before a reset is dropped
        final int request = ++requests;
        finalHttp.post("http://www.shop-portal.example/json", params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                if (request != requests) return;
                try {
                    JSONObject jsonObject = new JSONObject(t.toString());
                    String Result = jsonObject.getString("Result");
                    String Msg = jsonObject.getString("Msg");
                    JSONArray jdata = jsonObject.getJSONArray("Data");
                    // The first element of Data holds DataCount and the List of rows. Any missing
                    // key throws JSONException, so no rows from that point on are added and page
                    // does not advance.
                    JSONObject jo2 = jdata.getJSONObject(0);
                    int DataCount = jo2.getInt("DataCount");
                    if (DataCount > 0) {
                        JSONArray ja_List = jo2.getJSONArray("List");
                        for (int i = 0; i < ja_List.length(); i++) {
                            JSONObject jo = ja_List.getJSONObject(i);
                            int ID = jo.getInt("ID");
                            String Name = jo.getString("Name");
                            String Tel = jo.getString("Tel");
                            String Photo = jo.getString("Photo");
                            String Address = jo.getString("Address");
                            String AddTime = jo.getString("AddTime");

                            ShopList shopList = new ShopList(ID, Name, Tel, Photo, Address, AddTime);
                            shopLists.add(shopList);
                            // Existing adapters are notified per appended row. When no adapter
                            // exists yet, one is created after the loop and picks up every row at
                            // once.
                            if(myadpter!=null){
                                myadpter.notifyDataSetChanged();
                            }
                        }
                        if(myadpter==null){
                            myadpter = new Myadapter();
                            xListView.setAdapter(myadpter);
                        }
                    }
                    // Advances even when DataCount is 0, so the next load-more asks for the
                    // following index.
                    page++;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(t);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // A failed request changes neither page nor shopLists, so the same page is
                // requested on the next pull.
                Toast.makeText(SubscribeActivity.this,"网络异常，请检查网络后重试",Toast.LENGTH_SHORT).show();
                super.onFailure(t, errorNo, strMsg);
            }
        });
        getdata = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                this.onBackPressed();
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // finish is called first so the slide animation applies to leaving this screen.
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        super.onBackPressed();
    }

    @Override
    public void onRefresh() {
        // Load-more stays off during a refresh; the delayed task in onLoad turns it back on.
        xListView.setPullLoadEnable(false);
        page=0;
        // The list is emptied and the adapter notified before the fetch, so the screen clears at
        // once and page-0 rows arrive in the callback.
        shopLists.clear();
        if(myadpter==null){
            myadpter = new Myadapter();
            xListView.setAdapter(myadpter);
        }else{
            myadpter.notifyDataSetChanged();
        }
        if(getdata)
            initData();
        onLoad();
    }

    @Override
    public void onLoadMore() {
        // Refresh stays off while loading more, so a reset cannot interleave with the append.
        xListView.setPullRefreshEnable(false);
        initData();
        onLoad();
    }
    private void onLoad() {
        // After 3000 ms the header and footer stop, the refresh time is set to the current local
        // time, and both gestures are re-enabled, regardless of whether the reply has come back.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                xListView.stopRefresh();
                xListView.stopLoadMore();
                xListView.setRefreshTime(new Date().toLocaleString());
                xListView.setPullLoadEnable(true);
                xListView.setPullRefreshEnable(true);
            }
        },3000);
    }
    class Myadapter extends BaseAdapter {
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a fresh row on every call without reusing convertView; this shares the row
            // layout with the public shop list and also uses its to_suc view.
            View inflate = getLayoutInflater().inflate(R.layout.list_item_shop_public, null);
            ImageView img = (ImageView) inflate.findViewById(R.id.img);
            TextView tv_Tel = (TextView) inflate.findViewById(R.id.tv_Tel);
            TextView tv_Name = (TextView) inflate.findViewById(R.id.tv_Name);
            TextView tv_Address = (TextView) inflate.findViewById(R.id.tv_Address);
            TextView to_suc = (TextView) inflate.findViewById(R.id.to_suc);
            tv_Name.setText(shopLists.get(position).getName());
            tv_Tel.setText(shopLists.get(position).getTel());
            tv_Address.setText(shopLists.get(position).getAddress());
            fb.display(img, shopLists.get(position).getPhoto());
            inflate.setOnClickListener(new View.OnClickListener() {
                // Holds the most recently built dialog for this row; each tap builds and shows a
                // new one.
                private AlertDialog create;

                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SubscribeActivity.this);
                    create = builder.create();
                    View inflate = getLayoutInflater().inflate(R.layout.dia_shop, null);
                    ImageView iv_shop_img = (ImageView) inflate.findViewById(R.id. iv_shop_img);
                    TextView tv_shop_name = (TextView) inflate.findViewById(R.id. tv_shop_name);
                    fb.display(iv_shop_img, shopLists.get(position).getPhoto());
                    tv_shop_name.setText(shopLists.get(position).getName());
                    // Zero spacing on all four sides lets the dia_shop layout fill the dialog.
                    create.setView(inflate, 0, 0, 0, 0);
                    create.show();
                }
                                           }

            );
            // Only this view opens SubscribeDetailActivity, passing the shop ID as a string under
            // ShopId; the rest of the row only shows the dialog.
            to_suc.setOnClickListener( new View.OnClickListener()

                                       {
                                           @Override
                                           public void onClick (View v){
                       Intent intent = new Intent(SubscribeActivity.this, SubscribeDetailActivity.class);
                    intent.putExtra("ShopId", shopLists.get(position).getID() + "");
                    startActivity(intent);
            }
            }

            );
            return inflate;
        }


        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the ShopList, so getItem yields an Integer.
            return position;
        }

        @Override
        public int getCount() {
            return shopLists.size();
        }
    }
}
