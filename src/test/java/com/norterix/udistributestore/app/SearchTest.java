/*
 * Exercises the app's search entries: the search tab inside UIMain, the home title bar's typing
 * screen and the search results list. Each search is checked by the UISearchResult intent it
 * starts and its CommodityName extra. The history is read back from AppPrefs. The cart singleton
 * is cleared before each test, because the last test counts what it adds.
 */
package com.norterix.udistributestore.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norterix.udistributestore.utils.AppPrefs;
import com.norterix.udistributestore.utils.CartManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import host.AppHost;
import host.AppTest;
import host.Screen;

@Config(qualifiers = "h800dp")
public class SearchTest extends AppTest {

    /**
     * CartManager is a shared instance that outlives a test; without this, the total of "3"
     * checked below could include adds from earlier tests.
     */
    @Before
    public void emptyCart() {
        CartManager.getInstance().clear();
    }

    /**
     * Pops the next started activity, so each call consumes exactly one search. It fails if that
     * activity is not the results screen.
     */
    private static String searched(Activity from) {
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(UISearchResult.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("CommodityName");
    }

    /**
     * Searches from the keyboard: the field gets focus, then onEditorAction fires
     * IME_ACTION_SEARCH, and the settle lets the results load before the caller checks.
     */
    private static void imeSearch(Activity activity, EditText edit, String text) {
        Shadows.shadowOf(activity).setCurrentFocus(edit);
        edit.setText(text);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.settle(1000);
    }

    /** The search tab and the top bar's search: typed (empty refused) or hot words open results, join the history, which clears. */
    @Test
    public void searchTabOpensResultsAndKeepsAHistory() {
        UIMain main = startApp();
        main.findViewById(R.id.bottom_bar_linear3).performClick();
        AppHost.settle(1000);
        // The tab's content is an embedded activity of UIMain's LocalActivityManager, so its views
        // are looked up there, while the search bar belongs to main.
        Activity search = main.getLocalActivityManager().getCurrentActivity();
        assertTrue(AppHost.visibleTexts(search).containsAll(Arrays.asList("热门搜索", "鸡蛋", "坚果")));
        main.findViewById(R.id.txtSearch_searchbar).performClick();
        // An empty box is refused with a toast. The spaces around " 纯牛奶 " are trimmed before the
        // search and before it enters the history.
        assertEquals("请输入商品名称", ShadowToast.getTextOfLatestToast());
        ((EditText) main.findViewById(R.id.edtText_searchbar)).setText(" 纯牛奶 ");
        main.findViewById(R.id.txtSearch_searchbar).performClick();
        assertEquals("纯牛奶", searched(main));
        Screen.tapText(search.getWindow().getDecorView(), "鸡蛋");
        assertEquals("鸡蛋", searched(main));

        // Leaving the tab and coming back shows the history saved by the searches above.
        main.findViewById(R.id.bottom_bar_linear1).performClick();
        main.findViewById(R.id.bottom_bar_linear3).performClick();
        AppHost.settle(300);
        List<String> texts = AppHost.visibleTexts(search);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("搜索历史", "纯牛奶", "清除搜索历史")));
        Screen.tapText(search.getWindow().getDecorView(), "纯牛奶");
        assertEquals("纯牛奶", searched(main));
        Screen.tapText(search.getWindow().getDecorView(), "清除搜索历史");
        assertFalse(AppHost.visibleTexts(search).contains("纯牛奶"));
        // Clearing removes the entries both from the screen and from the stored history.
        assertEquals(0, AppPrefs.getSearchHistory(search).length);
    }

    /** A repeated search moves to the front and leaves the terms that begin with it whole. */
    @Test
    public void aRepeatedSearchMovesToTheFront() {
        UIMain main = startApp();
        main.findViewById(R.id.bottom_bar_linear3).performClick();
        AppHost.settle(1000);
        // Trace of the history: 苹果 gives [苹果]; 苹果汁 gives [苹果汁, 苹果]; 梨 gives [梨, 苹果汁, 苹果]; the
        // repeated 苹果 moves to the front, giving [苹果, 梨, 苹果汁]. 苹果汁 begins with 苹果 but stays a
        // separate entry.
        for (String word : new String[] {"苹果", "苹果汁", "梨", "苹果"}) {
            ((EditText) main.findViewById(R.id.edtText_searchbar)).setText(word);
            main.findViewById(R.id.txtSearch_searchbar).performClick();
            assertEquals(word, searched(main));
        }
        assertEquals(Arrays.asList("苹果", "梨", "苹果汁"), Arrays.asList(AppPrefs.getSearchHistory(main)));
    }

    /** A typed search (empty refused), its only page, none found, add to the cart up to the limit. */
    @Test
    public void typedSearchShowsResultsAndAddsToTheCart() {
        UIMain main = startApp();
        // The home tab's title-bar search starts UISearchWhenSearchTabIsWebView, a separate typing
        // screen.
        main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.home_title_bar_search).performClick();
        UISearchWhenSearchTabIsWebView typing = follow(main, UISearchWhenSearchTabIsWebView.class);
        typing.findViewById(R.id.txtSearch_searchbar).performClick();
        // Unlike the tab, this screen shows its empty-input hint in its own views instead of a
        // toast.
        assertTrue(AppHost.visibleTexts(typing).contains("请输入您要搜索的内容"));
        ((EditText) typing.findViewById(R.id.edtText_searchbar)).setText("苹果");
        typing.findViewById(R.id.txtSearch_searchbar).performClick();
        // A search finishes the typing screen and records the word before the results screen is
        // followed.
        assertTrue(typing.isFinishing());
        assertEquals(Arrays.asList("苹果"), Arrays.asList(AppPrefs.getSearchHistory(typing)));
        UISearchResult results = follow(typing, UISearchResult.class);
        AppHost.settle(1000);
        ListView rows = results.findViewById(R.id.list_goodslist);
        // All three matching goods fit on the single page of results.
        assertEquals(3, rows.getAdapter().getCount());
        assertTrue(AppHost.visibleTexts(results).containsAll(Arrays.asList("烟台红富士苹果", "砀山酥梨", "阿克苏冰糖心苹果")));

        EditText keyword = results.findViewById(R.id.goods_list_search);
        imeSearch(results, keyword, "榴莲");
        // A keyword with no match shows the not-found text with the keyword quoted.
        assertTrue(AppHost.visibleTexts(results).contains("没有搜索到\"榴莲\"请更改关键字"));
        imeSearch(results, keyword, " ");
        assertEquals("请输入商品名称", ShadowToast.getTextOfLatestToast());
        imeSearch(results, keyword, "虾");
        assertEquals(1, rows.getAdapter().getCount());
        // Four taps on the only row for 虾, each given 1500 ms to finish. The purchase limit of 3
        // refuses the fourth, so the total is "3" and the last toast is the limit message.
        for (int i = 0; i < 4; i++) {
            rows.getChildAt(0).findViewById(R.id.good_list_item_add_to_cart_iv).performClick();
            AppHost.settle(1500);
        }
        assertEquals("3", CartManager.getInstance().getTotalQuantityText());
        assertEquals("最多购买3份", ShadowToast.getTextOfLatestToast());
        // The results screen's cart badge shows the same total.
        TextView badge = results.findViewById(R.id.goods_cart_num);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());
        // Searches typed in the results box also join the history.
        assertTrue(Arrays.asList(AppPrefs.getSearchHistory(results)).containsAll(Arrays.asList("榴莲", "虾")));
    }
}
