/*
 * Checks app rules in isolation: when a response envelope counts as success, which partner logo
 * index each build tag picks, how ComProductAdapter marks prices, sales and bought items, and how
 * PrefecturePayTypeAdapter shows a single period. The adapters run against a plain Robolectric
 * activity, not the zone screen.
 */
package com.lorvirel.edu.lexue.frontend.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.lorvirel.edu.lexue.frontend.adapter.ComProductAdapter;
import com.lorvirel.edu.lexue.frontend.adapter.PrefecturePayTypeAdapter;
import com.lorvirel.edu.lexue.frontend.bean.PayTypeInfo;
import com.lorvirel.edu.lexue.frontend.bean.Product;
import com.lorvirel.edu.lexue.frontend.hongen.english.R;
import com.lorvirel.edu.lexue.frontend.util.ConstantUtil;
import com.lorvirel.edu.lexue.frontend.util.GlobalMethod;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

public class RulesTest extends AppHarness {

	/**
	 * The name is set to saletype so the items are easy to tell apart. discount and deal are
	 * strings, as the bean holds them.
	 */
	private static Product product(String mediaProperty, float price, String saletype, String discount, String deal) {
		Product product = new Product();
		product.pname = saletype;
		product.mediaProperty = mediaProperty;
		product.price = price;
		product.saletype = saletype;
		product.discount = discount;
		product.deal = deal;
		return product;
	}

	@Test
	public void envelopeSucceedsOnlyWithCode200() {
		// Only a JSON body whose code is "200" passes; non-JSON text fails as well.
		assertTrue(GlobalMethod.isSucceedForHttpResponse("{\"code\":\"200\",\"info\":{}}"));
		assertFalse(GlobalMethod.isSucceedForHttpResponse("{\"code\":\"400\",\"info\":\"missing pid\"}"));
		assertFalse(GlobalMethod.isSucceedForHttpResponse(""));
		assertFalse(GlobalMethod.isSucceedForHttpResponse(null));
		assertFalse(GlobalMethod.isSucceedForHttpResponse("<html>502 Bad Gateway</html>"));
	}

	@Test
	public void tagChoosesThePartnerLogo() {
		String[] tags = { "HDP_7PO", "HDP_TV", "XIAOMI_MIUI", "HUAN_TV" };
		for (int i = 0; i < tags.length; i++) {
			useTag(tags[i]);
			GlobalMethod.initUpdateTagAndCollboratLogoIndext(app);
			// (i + 1) % 4 maps HDP_7PO to 1, HDP_TV to 2 and XIAOMI_MIUI to 3, and wraps HUAN_TV
			// to 0. The tag is the assertion message, so a failure names it.
			assertEquals(tags[i], (i + 1) % 4, ConstantUtil.COLLBORAT_LOGO_INDEXT);
		}
	}

	@Test
	public void productItemShowsPriceTagSaleMarkAndBoughtMark() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ComProductAdapter adapter = new ComProductAdapter(activity, Arrays.asList(product("movie", 0, "isFree", "", "false"),
				product("movie", 12.9f, "isGiveTime", "", "false"), product("movie", 19, "isDiscount", "80", "false"),
				product("movie", 9.9f, "isDiscount", "100", "false"), product("movie", 15, "isNew", "", "false"),
				product("app", 6, "", "", "false"), product("movie", 8, "isDiscount", "50", "true")));
		View[] items = new View[7];
		for (int i = 0; i < items.length; i++) {
			// A null convertView makes the adapter inflate a fresh item for each position.
			items[i] = adapter.getView(i, null, null);
		}
		assertEquals("free", text(items[0], R.id.item_tag));
		assertEquals(0, items[0].findViewById(R.id.item_tag).getBackground().getLevel());
		assertEquals(0, items[0].findViewById(R.id.item_event).getBackground().getLevel());
		// 12.9 shows as ￥12, so the price tag of the isGiveTime item drops the decimal part.
		assertEquals("￥12", text(items[1], R.id.item_tag));
		assertEquals(1, items[1].findViewById(R.id.item_tag).getBackground().getLevel());
		assertEquals(2, items[1].findViewById(R.id.item_event).getBackground().getLevel());
		// 19 with discount "80" shows as ￥15.2, which is 19 × 80 / 100.
		assertEquals("￥15.2", text(items[2], R.id.item_tag));
		assertEquals(1, items[2].findViewById(R.id.item_event).getBackground().getLevel());
		assertEquals(View.VISIBLE, items[2].findViewById(R.id.item_event).getVisibility());
		// A discount of "100" removes the sale mark, while an isNew item keeps the mark's space
		// but leaves it invisible.
		assertEquals(View.GONE, items[3].findViewById(R.id.item_event).getVisibility());
		assertEquals(View.INVISIBLE, items[4].findViewById(R.id.item_event).getVisibility());
		// An app item with an empty saletype gets no price tag.
		assertEquals(View.GONE, items[5].findViewById(R.id.item_tag).getVisibility());
		// A dealt item shows the bought mark and hides the price tag.
		assertEquals(View.VISIBLE, items[6].findViewById(R.id.item_child_buy).getVisibility());
		assertEquals(View.GONE, items[6].findViewById(R.id.item_tag).getVisibility());
		// Reusing item 2's view for item 6 must reset the sale mark, so a recycled view does not
		// keep a discount badge.
		assertEquals(View.GONE, adapter.getView(6, items[2], null).findViewById(R.id.item_event).getVisibility());

		// In zone mode with hidden tags, the item has no item_tag view at all, and even a dealt
		// product hides the bought mark.
		adapter.setMediaProperty("zone");
		adapter.setHideTag(true);
		assertNull(adapter.getView(1, null, null).findViewById(R.id.item_tag));
		assertEquals(View.GONE, adapter.getView(6, null, null).findViewById(R.id.item_child_buy).getVisibility());
	}

	@Test
	public void payPeriodWithoutDiscountShowsOneTotal() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// A period given only a price is shown as one total line built from it, and the separate
		// current-price line is hidden.
		View row = new PrefecturePayTypeAdapter(activity, 100, Arrays.asList(new PayTypeInfo("包月", 19.9f))).getView(0, null, null);
		assertEquals("19.9元", text(row, R.id.tv_total));
		assertEquals(View.GONE, row.findViewById(R.id.tv_price).getVisibility());
	}
}
