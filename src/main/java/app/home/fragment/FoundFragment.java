/*
 * Builds the discovery screen's tabs from the server's article categories. initData requests the
 * category list, and on success each category gets a FoundArticleFragment for its id, added with
 * the category name as its page title. The adapter is set on the pager only after every page is
 * added, and the tab strip is then linked to the pager, so the tabs take their labels from those
 * titles. The request callback uses the pager, tab strip and adapter created in initView.
 */
package app.home.fragment;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ralvifen.tele.ui.activity.HomeActivity;
import com.xq.tele.R;

import com.blankj.utilcode.util.MapUtils;
import app.library.base.FragmentPagerAdapter;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;

import app.main.core.base.BaseActivityFragment;
import app.login.network.http.request.ArticleCategoryListRequest;
import app.model.response.ArticleCategoryListBean;
import app.social.SocialShare;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现界面
 */
public final class FoundFragment extends BaseActivityFragment<HomeActivity> {
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public String[] titles; // 标题
    /**
     * Parallel to titles: index i of both lists describes the same category.
     */
    public List<Integer> channelIds;
    public FragmentPagerAdapter pagerAdapter;

    public static FoundFragment newInstance() {
        return new FoundFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.found_fragment;
    }

    @Override
    public void initData() {
        loadChannels();
    }

    @Override
    public void initView() {
        // 获取viewpager
        tabLayout = findViewById(R.id.tl_found_tab);
        viewPager = findViewById(R.id.vp_found_pager);
        pagerAdapter = new FragmentPagerAdapter<>(this);
        // 记录日志
        SocialShare.recordEvent(getContext(), "found_frag", MapUtils.newHashMap());
    }

    @Override
    public boolean isStatusBarEnabled() {
        // Returns the opposite of the base class's status bar setting.
        return !super.isStatusBarEnabled();
    }

    private void loadChannels() {
        com.hjq.http.EasyHttp.get(this).api(new ArticleCategoryListRequest())
                .request(new HttpCallback<ArticleCategoryListBean>((OnHttpListener) getContext()) {

                    @Override
                    public void onSucceed(ArticleCategoryListBean result) {
                        // A null result leaves the pager empty, with no tabs and no message.
                        if (result != null) {
                            //初始化数据
                            List<ArticleCategoryListBean.ArticleCategory> data = result.getData();

                            titles = new String[data.size()];

                            channelIds = new ArrayList<>();
                            for (int i = 0; i < data.size(); i++) {
                                titles[i] = data.get(i).getArticleCategoryName();
                                channelIds.add(data.get(i).getTeleArticleCategoryId());
                            }

                            // 使用pagerAdapter填充ViewPager,将frag和标题都添加进去
                            for (int i = 0; i < channelIds.size(); i++) {
                                // newInstance stores the id in the fragment's arguments, so each
                                // page reloads its own category when it is re-created.
                                pagerAdapter.addFragment(FoundArticleFragment.newInstance(channelIds.get(i)), titles[i]);
                            }
                            viewPager.setAdapter(pagerAdapter);
                            tabLayout.setupWithViewPager(viewPager);
                        }
                    }

                    // On failure only a toast is shown, and the pager stays without pages.
                    @Override
                    public void onFail(Exception e) {
                        // 网络请求失败后显示提示
                        toast(com.xq.tele.R.string.failed_to_request_data);
                    }
                });
    }
}
