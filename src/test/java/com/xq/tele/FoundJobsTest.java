/*
 * Robolectric tests for the home screen's found page: its article category tabs with refresh and
 * load-more, the article details screen saving into the line cache, and the in-app browser
 * activity and fragment. Data comes from a stub backend, and loads finish later, so helpers wait
 * with TestApp.await for a condition instead of assuming a load is done after idling. Failure
 * cases point the HTTP config at an unreachable local port. Rows are built by binding a holder
 * from the tab's adapter directly rather than by reading laid-out views.
 */
package com.xq.tele;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.reflect.TypeToken;
import com.hjq.http.EasyConfig;
import com.ralvifen.tele.ui.activity.ArticleDetailsActivity;
import com.ralvifen.tele.ui.activity.BrowserActivity;
import com.ralvifen.tele.ui.activity.HomeActivity;
import com.ralvifen.tele.utils.CacheToolsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.List;

import app.home.fragment.BrowserFragment;
import app.home.fragment.FoundArticleFragment;
import app.home.fragment.FoundFragment;
import app.home.fragment.LineFragment;
import app.ui.copy.CopyActivity;
import speech.model.ScriptLine;
import stubserver.BackendServer;

/** Issue 15: the found page's article tabs, the article details, the in-app browser (J19, J20, J21). */
@RunWith(RobolectricTestRunner.class)
public class FoundJobsTest {
    /**
     * Stub backend made fresh for each test and stopped after it.
     */
    private BackendServer server;

    @Before
    public void start() throws Exception {
        // Cache and the static folder index are reset because the save test expects the article in
        // group 0 of fresh line boxes.
        CacheToolsUtil.getInstance().clear();
        LineFragment.currentFolderIndex = 0;
        server = TestApp.backend();
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    /** Home swiped to its found page (pager page 2, which no bottom item opens), tabs loaded. */
    private static FoundFragment found(ActivityController<HomeActivity> home) throws Exception {
        // setup runs the whole lifecycle before the pager is moved to page 2.
        home.setup().get().viewPager.setCurrentItem(2);
        FoundFragment found = (FoundFragment) home.get().pagerAdapter.getItem(2);
        // The found page is ready once its own pager has an adapter, that is once the category
        // tabs have loaded.
        TestApp.await(() -> found.viewPager != null && found.viewPager.getAdapter() != null);
        return found;
    }

    private static FoundArticleFragment loaded(FoundArticleFragment tab) throws Exception {
        // A non-null adapter marks the tab's first page as loaded.
        TestApp.await(() -> tab.adapter != null);
        return tab;
    }

    private static View row(FoundArticleFragment tab, int position) {
        // Building and binding a holder straight from the adapter lets any position be checked,
        // even one the list has not laid out.
        androidx.recyclerview.widget.RecyclerView.ViewHolder holder =
                tab.adapter.createViewHolder(tab.recyclerView, tab.adapter.getItemViewType(position));
        tab.adapter.bindViewHolder((app.ui.adapter.ArticleAdapter.ArticleHolder) holder, position);
        return holder.itemView;
    }

    private static String title(FoundArticleFragment tab, int position) {
        return ((TextView) row(tab, position).findViewById(R.id.tv_found_article_title)).getText().toString();
    }

    /** Pull up (or down) on a tab: the listener runs 300 ms later; waits for the list to change size. */
    private static void pull(FoundArticleFragment tab, boolean more) throws Exception {
        // The size is taken first, so the wait ends on any change: growth after load-more or the
        // drop back to the first page after refresh.
        int before = tab.adapter.getItemCount();
        if (more) tab.onLoadMore(tab.refreshLayout);
        else tab.onRefresh(tab.refreshLayout);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        TestApp.await(() -> tab.adapter.getItemCount() != before);
    }

    @Test
    public void j19TabsListRefreshAndLoadMore() throws Exception {
        FoundFragment found = found(Robolectric.buildActivity(HomeActivity.class));
        // The stub serves three categories, the second titled "主持".
        assertEquals(3, found.tabLayout.getTabCount());
        assertEquals("主持", found.tabLayout.getTabAt(1).getText().toString());
        FoundArticleFragment tab = loaded((FoundArticleFragment) found.pagerAdapter.getItem(0));
        // One page holds 10 articles, and load-more adds 5, giving 15 with "演讲结尾" as the last row.
        assertEquals(10, tab.adapter.getItemCount());
        pull(tab, true);
        assertEquals(15, tab.adapter.getItemCount());
        assertEquals("演讲结尾", title(tab, 14));
        // refresh shows the first page once, and load-more then goes on from it
        pull(tab, false);
        assertEquals(10, tab.adapter.getItemCount());
        pull(tab, true);
        assertEquals(15, tab.adapter.getItemCount());
        // The second tab lists its own category: 2 articles.
        assertEquals(2, loaded((FoundArticleFragment) found.pagerAdapter.getItem(1)).adapter.getItemCount());
    }

    /** Fault: back from the third tab, the first tab's new view had no list while its old adapter gained duplicates. */
    @Test
    public void j19FirstTabListsAgainAfterTheThirdTab() throws Exception {
        FoundFragment found = found(Robolectric.buildActivity(HomeActivity.class));
        FoundArticleFragment tab = loaded((FoundArticleFragment) found.pagerAdapter.getItem(0));
        View first = tab.getView();
        found.viewPager.setCurrentItem(2, false);   // where the tab's scroll ends (drawing drives it on a phone)
        found.viewPager.setCurrentItem(0, false);
        // Waits for the tab to make a new view and attach an adapter to it again.
        TestApp.await(() -> tab.getView() != first && tab.recyclerView.getAdapter() != null);
        assertTrue(tab.recyclerView.getLayoutManager() != null);
        assertEquals(10, tab.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void j19FailedRequestShowsItsToast() throws Exception {
        // Nothing is expected to listen on port 1 of the loopback address, so the tab request
        // fails and its toast shows.
        EasyConfig.getInstance().setServer("http://127.0.0.1:1/");
        Robolectric.buildActivity(HomeActivity.class).setup().get().viewPager.setCurrentItem(2);
        TestApp.await(() -> ShadowToast.showedToast("请求数据失败"));
    }

    @Test
    public void loadMoreBeforeTheFirstLoadIsSkipped() throws Exception {
        EasyConfig.getInstance().setServer("http://127.0.0.1:1/");
        // The tab is hosted alone in a plain activity so its first load can be made to fail.
        CopyActivity host = Robolectric.buildActivity(CopyActivity.class).setup().get();
        FoundArticleFragment tab = FoundArticleFragment.newInstance(1);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // A toast marks the end of the failed first request.
        TestApp.await(() -> ShadowToast.getLatestToast() != null);
        // Load-more before any page loaded must do nothing; the refresh after the server is
        // restored then yields exactly one page of 10.
        tab.onLoadMore(tab.refreshLayout);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        EasyConfig.getInstance().setServer(server.url());
        tab.onRefresh(tab.refreshLayout);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(10, loaded(tab).adapter.getItemCount());
    }

    @Test
    public void recreatedTabKeepsItsCategory() throws Exception {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class);
        found(home);
        home.recreate();
        // After recreate the fragments are restored by the fragment manager, so they are found by
        // the ViewPager adapter tag "android:switcher:<pager id>:<position>".
        FoundFragment found = (FoundFragment) home.get().getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_home_pager + ":2");
        FoundArticleFragment tab = loaded((FoundArticleFragment) found.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_found_pager + ":0"));
        // Row 3 matches the first category's list, so the restored tab kept its category argument.
        assertEquals("自我介绍", title(tab, 3));
    }

    @Test
    public void j20ReadAndSaveIntoTheCurrentFolder() throws Exception {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class);
        FoundArticleFragment tab = loaded((FoundArticleFragment) found(home).pagerAdapter.getItem(0));
        // Clicking the first row starts the details screen with that article.
        row(tab, 0).performClick();
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        ArticleDetailsActivity details = Robolectric.buildActivity(ArticleDetailsActivity.class, intent).setup().get();
        assertEquals("开场三句话", details.titleView.getText().toString());
        assertEquals("作者：编辑部", details.authorView.getText().toString());
        assertTrue(details.detailsView.getText().toString().startsWith("大家好，\n今天我想和大家聊一件小事。\n它每天"));
        details.saveButton.performClick();
        // lineBoxData is stored as JSON: a list of folders, each a list of ScriptLine.
        List<List<ScriptLine>> groups = GsonUtils.fromJson(CacheToolsUtil.getInstance().getString("lineBoxData"),
                new TypeToken<List<List<ScriptLine>>>() {}.getType());
        assertEquals("开场三句话", groups.get(0).get(0).lineTitle);
        // Group 0 is used because the current folder index was reset to 0; the article is saved as
        // 2 lines there.
        assertEquals(2, groups.get(0).size());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(details.isFinishing());
    }

    @Test
    public void j21BrowserActivityAndFragment() throws Exception {
        CopyActivity host = Robolectric.buildActivity(CopyActivity.class).setup().get();
        BrowserActivity.start(host, "https://example.test/a");
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ShadowWebView web = shadowOf(browser.browserView);
        assertEquals("https://example.test/a", web.getLastLoadedUrl());
        // The shadow WebView loads nothing, so the page callbacks are driven by hand to check the
        // progress bar and title.
        web.getWebViewClient().onPageStarted(browser.browserView, "https://example.test/a", null);
        web.getWebChromeClient().onProgressChanged(browser.browserView, 60);
        assertEquals(View.VISIBLE, browser.progressBar.getVisibility());
        assertEquals(60, browser.progressBar.getProgress());
        web.getWebChromeClient().onReceivedTitle(browser.browserView, "示例页");
        assertEquals("示例页", browser.getTitleBar().getTitleView().getText().toString());
        web.getWebViewClient().onPageFinished(browser.browserView, "https://example.test/a");
        assertEquals(View.GONE, browser.progressBar.getVisibility());
        // Refresh reloads once and the error page's click reloads again, giving the 2 reloads
        // asserted.
        browser.onRefresh(browser.refreshLayout);
        web.getWebViewClient().onReceivedError(browser.browserView, WebViewClient.ERROR_CONNECT, "down", "https://example.test/a");
        shadowOf(Looper.getMainLooper()).idle();
        browser.statusLayout.container.performClick();
        assertEquals(2, web.getReloadInvocations());
        // With history to go back to, the back key moves the WebView back instead of closing the
        // screen.
        web.setCanGoBack(true);
        browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, web.getGoBackInvocations());

        BrowserFragment fragment = BrowserFragment.newInstance("https://example.test/b");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowWebView inner = shadowOf(fragment.browserView);
        assertEquals("https://example.test/b", inner.getLastLoadedUrl());
        // The fragment's client takes over link loads: it returns true and starts a screen
        // carrying the link in the "url" extra.
        assertTrue(inner.getWebViewClient().shouldOverrideUrlLoading(fragment.browserView, "http://example.test/c"));
        Intent next = shadowOf(host).getNextStartedActivity();
        assertNotNull(next);
        assertEquals("http://example.test/c", next.getStringExtra("url"));
    }
}
