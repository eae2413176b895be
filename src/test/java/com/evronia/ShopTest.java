/*
 * Covers the products tab: the type grid, a type's goods list with paging, the goods page that
 * receives title, price, points, id and photo as intent extras, and the quantity stepper that
 * feeds the cart. detail() starts the goods page straight away with goods 7's extras, so the
 * quantity tests don't depend on the list. The stepper is bounded at 1 and 750, each bound refused
 * with its own toast and the count left unchanged.
 */
package com.evronia;

import static com.evronia.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The products tab: product types, a type's goods, the goods page with its quantity and the cart. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

	@Test
	public void typeGridOpensItsGoodsPagedAndARowOpensTheDetail() {
		SecondActivity second = startTab(SecondActivity.class);
		GridView grid = second.findViewById(R.id.gd_fenlei);
		waitFor(() -> grid.getAdapter() != null);
		StringBuilder names = new StringBuilder();
		// Each cell is built from the adapter and the texts joined: six types in order.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			names.append(text(grid.getAdapter().getView(i, null, grid)));
		}
		assertEquals("石材护理\n切割工具\n装饰石材\n石材胶\n防护剂\n金刚石锯片\n", names.toString());

		// The first cell is type 1.
		grid.getAdapter().getView(0, null, grid).performClick();
		Intent toList = nextStarted(second);
		assertEquals(ProductsListActivity.class.getName(), toList.getComponent().getClassName());
		assertEquals("1", toList.getStringExtra("ProductType"));

		// type 1 lists its own goods and those of its child type 5 (防护剂): 10 on page 1, 1 on page 2
		ProductsListActivity products = start(ProductsListActivity.class, toList);
		ListView list = products.findViewById(R.id.xlistView);
		waitFor(() -> rows(list) == 10);
		// A row shows name, price label and price, original price label and value, then the
		// collect button.
		assertEquals("石材晶面剂\n价格：\n25\n原价：\n30\n收藏\n", text(row(list, 0)));
		loadMore(list);
		waitFor(() -> rows(list) == 11);
		assertEquals("石材去污膏\n价格：\n125\n原价：\n130\n收藏\n", text(row(list, 10)));

		// Row 6 is goods 7; its detail gets Price 90 and Point 45 as strings.
		row(list, 6).performClick();
		Intent toDetail = nextStarted(products);
		assertEquals(GoodDetailActivity.class.getName(), toDetail.getComponent().getClassName());
		assertEquals("油性防护剂", toDetail.getStringExtra("ProTitle"));
		assertEquals("90", toDetail.getStringExtra("Price"));
		assertEquals("45", toDetail.getStringExtra("Point"));
		assertEquals("7", toDetail.getStringExtra("OrderID"));
		assertEquals("http://www.mall.example/upload/goods7.png", toDetail.getStringExtra("ProPhoto"));
	}

	@Test
	public void goodsDetailShowsItsExtrasAndPutsTheChosenQuantityInTheCart() {
		login();
		GoodDetailActivity detail = detail();
		assertEquals("油性防护剂\n", text(detail.findViewById(R.id.tv_ProTitle)));
		// tv_Price shows the Point extra 45 and tv_OldPrice the Price extra 90.
		assertEquals("45\n", text(detail.findViewById(R.id.tv_Price)));
		assertEquals("90\n", text(detail.findViewById(R.id.tv_OldPrice)));
		ImageView img = detail.findViewById(R.id.img);
		// Waits until the placeholder drawable has been replaced by the downloaded photo.
		waitFor(() -> shadowOf(img.getDrawable()).getCreatedFromResId() != R.drawable.shouyedaijitu);

		// The quantity starts at 1, so two taps make 3.
		detail.findViewById(R.id.pop_add).performClick();
		detail.findViewById(R.id.pop_add).performClick();
		assertEquals("3\n", text(detail.findViewById(R.id.pop_num)));
		detail.findViewById(R.id.put_in).performClick();
		waitFor(() -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void quantityStaysBetweenOneAnd750() {
		GoodDetailActivity detail = detail();
		// Going below 1 is refused with a toast and the count stays 1.
		detail.findViewById(R.id.pop_reduce).performClick();
		assertEquals("购买数量不能低于1件", ShadowToast.getTextOfLatestToast());
		assertEquals("1\n", text(detail.findViewById(R.id.pop_num)));

		// 749 taps take 1 to 750 with no new toast, so the one shown is still the earlier refusal.
		for (int i = 1; i < 750; i++) {
			detail.findViewById(R.id.pop_add).performClick();
		}
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("750\n", text(detail.findViewById(R.id.pop_num)));
		// The 751st is refused, and stepping down from the cap still works.
		detail.findViewById(R.id.pop_add).performClick();
		assertEquals("不能超过最大产品数量", ShadowToast.getTextOfLatestToast());
		assertEquals("750\n", text(detail.findViewById(R.id.pop_num)));
		detail.findViewById(R.id.pop_reduce).performClick();
		assertEquals("749\n", text(detail.findViewById(R.id.pop_num)));
	}

	/** The goods page as a products list row opens it (goods 7). */
	private static GoodDetailActivity detail() {
		return start(GoodDetailActivity.class, new Intent().putExtra("ProTitle", "油性防护剂")
				.putExtra("ProPhoto", "http://www.mall.example/upload/goods7.png").putExtra("Price", "90")
				.putExtra("Point", "45").putExtra("OrderID", "7"));
	}
}
