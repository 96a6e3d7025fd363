package app.home.fragment;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.xq.tele.R;

import com.blankj.utilcode.util.MapUtils;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.toast.ToastUtils;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import app.main.core.base.BaseActivity;
import app.main.core.base.BaseActivityFragment;
import app.login.network.http.request.ArticleListRequest;
import app.model.response.ArticleListBean;
import app.ui.adapter.ArticleAdapter;
import app.social.SocialShare;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发现下的文稿界面
 */
public class FoundArticleFragment extends BaseActivityFragment<BaseActivity> implements OnRefreshListener, OnLoadMoreListener {

    // 刷新控件
    public SmartRefreshLayout refreshLayout;

    // 文稿列表
    public RecyclerView recyclerView;
    public ArticleAdapter adapter;
    public List<Map<String, Object>> articles;
    // 文稿属性
    public Map<String, Object> item;
    // 图片id
    public List<Integer> pictureIds;

    /**
     * pageSize is the total number of rows requested, not a page length. Each load-more adds 10,
     * so it goes 10, 20, 30 and so on.
     */
    public int lastItemCount, pageSize = 10;

    /**
     * The first successful load clears this, and so does the first load-more. It controls both the
     * list setup of each view and the load-more toast.
     */
    public boolean firstLoad = true;
    public int categroyId;

    /**
     * The constructor is public and empty so the framework can re-create the fragment. Its
     * category comes back from the arguments.
     */
    public FoundArticleFragment() {
    }

    public static synchronized FoundArticleFragment newInstance(int categroyId) {
        return new FoundArticleFragment(categroyId);
    }

    public FoundArticleFragment(int categroyId) {
        this.categroyId = categroyId;
        Bundle arguments = new Bundle();
        arguments.putInt("categroyId", categroyId);
        setArguments(arguments);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_found_article;
    }

    @Override
    public void initData() {
        // 设置刷新监听
        refreshLayout.setOnRefreshListener(this);
        // 设置加载监听
        refreshLayout.setOnLoadMoreListener(this);
        // 加载文稿
        categroyId = requireArguments().getInt("categroyId");
        // A view made again (the tab came back into the pager) gets its own list and adapter.
        firstLoad = true;
        loadArticles(categroyId, pageSize);
    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.rv_founds_article);
        refreshLayout = findViewById(R.id.rl_found_article_refresh);
        // 记录日志
        SocialShare.recordEvent(getContext(),"foundArticle_frag", MapUtils.newHashMap());
    }

    // 下拉刷新
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Refresh starts again from the first 10 rows, which replace the list.
        postDelayed(() -> {
            firstLoad = true;
            loadArticles(categroyId, pageSize = 10);
            ToastUtils.show(R.string.common_refresh_successfully);
            refreshLayout.finishRefresh();
        }, 300);
    }

    // 上拉加载更多
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        postDelayed(() -> {
            if (adapter == null) {
                refreshLayout.finishLoadMore();
                return;
            }
            // The field is raised before the call, so the first load-more requests 20 rows.
            loadArticles(categroyId, pageSize += 10);
            if (firstLoad) {
                // The first load-more only records the count as a baseline. Later ones toast only
                // when the adapter has grown past it.
                lastItemCount = adapter.getItemCount();
                ToastUtils.show(R.string.common_successfully_loaded);
                firstLoad = false;
            } else if (adapter.getItemCount() > lastItemCount) {
                ToastUtils.show(R.string.common_successfully_loaded);
                lastItemCount = adapter.getItemCount();
            }

            refreshLayout.finishLoadMore();
        }, 300);
    }

    /**
     * 加载文稿列表
     */
    private void loadArticles(int articleCategoryId, int pageSize) {
        // Every request asks for page 1 with pageSize rows. Paging works by growing the page,
        // never by changing the page number.
        com.hjq.http.EasyHttp.post(this).api(new ArticleListRequest()
                        .setTeleArticleCategoryId(articleCategoryId)
                        .setIsRecommend(0)
                        .setPageNum(1)
                        .setPageSize(pageSize))
                .request(new HttpCallback<ArticleListBean>((OnHttpListener) getContext()) {
                    @Override
                    public void onSucceed(ArticleListBean result) {
                        //初始化数据
                        List<ArticleListBean.Article> data = result.getRows();

                        // 初始化文稿数据
                        articles = new ArrayList<>();
                        // Every row gets the same local photo5 image. The author text is the
                        // resource label followed by the server's author name.
                        for (int i = 0; i < data.size(); i++) {
                            item = new HashMap<>();
                            // 设置文稿图片
                            item.put("pic", R.mipmap.photo5);
                            // 设置文稿标题
                            item.put("title", data.get(i).getArticleTitle());
                            // 设置文稿作者
                            item.put("author", getString(R.string.common_found_details_author) + data.get(i).getArticleAuthor());
                            // 设置文稿文本
                            item.put("txt", data.get(i).getArticleContent());
                            //添加数据
                            articles.add(item);
                        }
                        // 第一次加载
                        if (firstLoad) {
                            // The layout manager and adapter are built on the first success for
                            // each view. Later results are appended to that same adapter.
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
                            recyclerView.setLayoutManager(linearLayoutManager);
                            //初始化适配器
                            adapter = new ArticleAdapter(articles, getContext());
                            //列表设置适配器
                            recyclerView.setAdapter(adapter);
                            firstLoad = false;
                        } else {
                            // 只保留新加载的一页数据追加到列表
                            if (articles.size() > pageSize - 10) {
                                // pageSize here is the method parameter, not the field. The first
                                // pageSize - 10 rows were already shown, so they are dropped: for
                                // 30 rows, 20 are removed and 10 appended.
                                for (int i = 0; i < pageSize - 10; i++) {
                                    articles.remove(0);
                                }
                                adapter.addItems(articles);
                                articles.clear();
                            } else {
                                // No row past those already shown: the end of the list.
                                ToastUtils.show(R.string.common_no_more_data);
                            }
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // On failure only the base handling runs, and the list and adapter stay as
                        // they were.
                        super.onFail(e);
                    }
                });
    }
}
