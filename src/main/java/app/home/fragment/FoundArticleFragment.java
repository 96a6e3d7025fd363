package app.home.fragment;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b.b.h0;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.xq.tele.R;

import d.e.a.d.l0;
import d.o.d.m.a_2;
import d.o.d.m.c_2;
import d.o.g.m_2;
import d.w.a.a.b.a.f_2;
import d.w.a.a.b.d.e_2;
import d.w.a.a.b.d.g_2;

import com.tele.app.base.BaseActivity;
import com.tele.app.base.BaseActivityFragment;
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
public class FoundArticleFragment extends BaseActivityFragment<BaseActivity> implements g_2, e_2 {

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
     * one-time list setup and the load-more toast.
     */
    public boolean firstLoad = true;
    public int categroyId;

    /**
     * The constructor is public and empty so the framework can re-create the fragment. A fragment
     * built this way has categroyId 0.
     */
    public FoundArticleFragment() {
    }

    public static synchronized FoundArticleFragment newInstance(int categroyId) {
        return new FoundArticleFragment(categroyId);
    }

    public FoundArticleFragment(int categroyId) {
        this.categroyId = categroyId;
    }

    @Override
    public int Q0() {
        return R.layout.fragment_found_article;
    }

    @Override
    public void R0() {
        // 设置刷新监听
        refreshLayout.a((g_2) this);
        // 设置加载监听
        refreshLayout.a((e_2) this);
        // 加载文稿
        loadArticles(categroyId, pageSize);
    }

    @Override
    public void S0() {
        recyclerView = findViewById(R.id.rv_founds_article);
        refreshLayout = findViewById(R.id.rl_found_article_refresh);
        // 记录日志
        SocialShare.recordEvent(getContext(),"foundArticle_frag", l0.a());
    }

    // 下拉刷新
    @Override
    public void a(@h0 f_2 refreshLayout) {
        // Refresh asks for 10 rows as a literal, so the pageSize field keeps whatever value
        // load-more has grown it to.
        postDelayed(() -> {
            loadArticles(categroyId,10);
            m_2.b(R.string.common_refresh_successfully);
            refreshLayout.i();
        }, 300);
    }

    // 上拉加载更多
    @Override
    public void b(@h0 f_2 refreshLayout) {
        postDelayed(() -> {
            // The field is raised before the call, so the first load-more requests 20 rows.
            loadArticles(categroyId, pageSize += 10);
            if (firstLoad) {
                // The first load-more only records the count as a baseline. Later ones toast only
                // when the adapter has grown past it.
                lastItemCount = adapter.getItemCount();
                m_2.b(R.string.common_successfully_loaded);
                firstLoad = false;
            } else if (adapter.getItemCount() > lastItemCount) {
                m_2.b(R.string.common_successfully_loaded);
                lastItemCount = adapter.getItemCount();
            }

            refreshLayout.c();
        }, 300);
    }

    /**
     * 加载文稿列表
     */
    private void loadArticles(int articleCategoryId, int pageSize) {
        // Every request asks for page 1 with pageSize rows. Paging works by growing the page,
        // never by changing the page number.
        d.o.d.c_2.g(this).a(new ArticleListRequest()
                        .setTeleArticleCategoryId(articleCategoryId)
                        .setIsRecommend(0)
                        .setPageNum(1)
                        .setPageSize(pageSize))
                .a(new a_2<ArticleListBean>((c_2) getContext()) {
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
                            // The layout manager and adapter are built once, on the first success.
                            // Later results are appended to that same adapter.
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                            linearLayoutManager.l(1);
                            recyclerView.setLayoutManager(linearLayoutManager);
                            //初始化适配器
                            adapter = new ArticleAdapter(articles, getContext());
                            //列表设置适配器
                            recyclerView.setAdapter(adapter);
                            firstLoad = false;
                        } else {
                            // 只保留新加载的一页数据追加到列表
                            if (articles.size() == pageSize) {
                                // pageSize here is the method parameter, not the field. All rows
                                // except the last 10 were already shown, so they are dropped: for
                                // 30 rows, 20 are removed and 10 appended.
                                for (int i = 0; i < pageSize - 10; i++) {
                                    articles.remove(0);
                                }
                                adapter.addItems(articles);
                                articles.clear();
                            } else {
                                // A result shorter than the requested size is taken as the end of
                                // the list, and nothing is appended.
                                m_2.b(R.string.common_no_more_data);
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
