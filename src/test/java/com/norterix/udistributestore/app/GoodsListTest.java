/*
 * Tests the goods category screens. Each test starts the app, opens a screen, lets AppHost settle
 * the pending work and then compares the texts that AppHost reports as visible. The first test
 * opens UIGoodsCategoryList and switches category by tapping a tab. It sorts through the menu that
 * the main screen's search-bar image opens, then checks that a second instance closed from the
 * home tab leaves no "change_city" receiver. The second test works UIGoodsList's category pane,
 * which back reopens, and its price and sales sort buttons.
 */
package com.norterix.udistributestore.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import host.AppHost;
import host.AppTest;
import host.Screen;

/**
 * An 800dp-tall screen; the visible-text checks depend on how many rows fit.
 */
@Config(qualifiers = "h800dp")
public class GoodsListTest extends AppTest {

    /**
     * Example: with second missing, indexOf gives -1, which no present first can be below, so the
     * result is false.
     */
    private static boolean before(List<String> texts, String first, String second) {
        return texts.contains(first) && texts.indexOf(first) < texts.indexOf(second);
    }

    /** Category tabs, a child's goods, and the top bar's sort. */
    @Test
    public void oldCategoryListShowsAChildsGoodsSortedFromTheTopBar() {
        UIMain main = startApp();
        UIGoodsCategoryList list = Robolectric.buildActivity(UIGoodsCategoryList.class, new Intent(main, UIGoodsCategoryList.class)).setup().get();
        AppHost.settle(1500);
        List<String> texts = AppHost.visibleTexts(list);
        assertTrue(texts.toString(), texts.containsAll(List.of("新鲜水果", "粮油副食", "全部", "烟台红富士苹果")));
        // The tab's text holds a line break between its two words and is matched whole.
        Screen.tapText(list.getWindow().getDecorView(), "柑橘\n橙子");
        AppHost.settle(1000);
        texts = AppHost.visibleTexts(list);
        // The orange category lists 赣南脐橙 ahead of 砂糖橘 and no longer shows the apple from the
        // starting category.
        assertTrue(texts.toString(), before(texts, "赣南脐橙", "砂糖橘") && !texts.contains("烟台红富士苹果"));

        main.findViewById(R.id.bottom_bar_linear2).performClick();
        AppHost.settle(500);
        main.findViewById(R.id.imgSearch_searchbar).performClick();
        ListView menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.sortmenu_listview);
        assertEquals("价格由低到高", Screen.texts(menu.getAdapter().getView(2, null, menu)).get(0));
        // Position 2 reads 价格由低到高; choosing it swaps the two goods in the other activity's list,
        // so a sort chosen on the main screen reaches it.
        menu.performItemClick(null, 2, 2);
        AppHost.settle(1500);
        assertTrue(before(AppHost.visibleTexts(list), "砂糖橘", "赣南脐橙"));

        // Opened again while the session holds the categories; the home tab closes it, leaving no receiver.
        ActivityController<UIGoodsCategoryList> again = Robolectric.buildActivity(UIGoodsCategoryList.class,
                new Intent(main, UIGoodsCategoryList.class)).setup();
        AppHost.settle(1500);
        assertTrue(AppHost.visibleTexts(again.get()).containsAll(List.of("新鲜水果", "烟台红富士苹果")));
        again.get().findViewById(R.id.bottom_bar_linear1).performClick();
        assertTrue(again.get().isFinishing());
        // The receiver is read before destroy so that the later check looks for that same object
        // among the registered receivers.
        BroadcastReceiver receiver = ReflectionHelpers.getField(again.get(), "receiver");
        again.destroy();
        assertFalse(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("change_city")).contains(receiver));
    }

    /** The goods list's category pane (back reopens it) and its name, price and sales sorting. */
    @Test
    public void goodsListPaneChoosesACategoryAndSortsIt() {
        UIMain main = startApp();
        UIGoodsList list = Robolectric.buildActivity(UIGoodsList.class, new Intent(main, UIGoodsList.class)).setup().get();
        AppHost.settle(1500);
        assertTrue(AppHost.visibleTexts(list).contains("烟台红富士苹果"));
        list.onBackPressed();
        Screen.tapText(list.getWindow().getDecorView(), "柑橘\n橙子");
        AppHost.settle(1000);
        List<String> texts = AppHost.visibleTexts(list);
        assertEquals("柑橘\n橙子", ((TextView) list.findViewById(R.id.txt_titmain)).getText().toString());
        assertTrue(texts.toString(), before(texts, "赣南脐橙", "砂糖橘") && !texts.contains("烟台红富士苹果"));

        list.findViewById(R.id.btn2Price_goodlist).performClick();
        AppHost.settle(1000);
        assertTrue(before(AppHost.visibleTexts(list), "赣南脐橙", "砂糖橘"));
        list.findViewById(R.id.btn2Price_goodlist).performClick();
        AppHost.settle(1000);
        assertTrue(before(AppHost.visibleTexts(list), "砂糖橘", "赣南脐橙"));
        list.findViewById(R.id.btn4Seller_goodlist).performClick();
        AppHost.settle(1000);
        assertTrue(before(AppHost.visibleTexts(list), "砂糖橘", "赣南脐橙"));

        list.onBackPressed();
        Screen.tapText(list.getWindow().getDecorView(), "肉禽水产");
        AppHost.settle(1000);
        assertTrue(AppHost.visibleTexts(list).contains("鲜活基围虾"));
    }
}
