/*
 * Shows a paged, two-column product grid with pull-to-refresh, filled from CpsApi.loadList. The
 * constructor reads the title and locateType attributes, then calls showContent, which builds the
 * views lazily and starts an automatic refresh. A refresh resets page to 1 and calls fetchList; a
 * load-more request calls fetchList with the current page. The response handler sends page 1 to
 * showFirstPage, which replaces the data, and later pages to appendPage, which adds rows. It
 * advances page only on success. page, locateType, adapter and refreshLayout are the state shared
 * by all these callbacks.
 */
package com.ralvifen.shop;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.galrifen.CpsAdapter;
import com.app.cpsshop.CpsApi;
import app.galrifen.CpsResponse;
import app.galrifen.DeepLink;
import com.app.cpsshop.JsonParser;
import com.app.cpsshop.SpaceItemDecoration;
import com.xq.tele.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONObject;

/**
 * 商品列表View
 */
public final class ShopListView extends FrameLayout {
    /**
     * 页码
     */
    public int page = 1;

    /**
     * 每页条数
     */
    public int pageSize = 10;

    /**
     * 位置类型
     */
    public int locateType = 1;

    /**
     * 视图
     */
    public ViewGroup contentView;

    /**
     * 适配器
     */
    public CpsAdapter adapter;

    /**
     * 标题
     */
    public TextView titleView;

    /**
     * 列表
     */
    public RecyclerView recyclerView;

    /**
     * 刷新的布局
     */
    public SmartRefreshLayout refreshLayout;

    /**
     * 初始化视图
     */
    private void initViews() {
        // The layout is inflated without attaching it, so that the background and the RecyclerView
        // can be set up before initViews adds it with addView.
        contentView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.cps_shop_list, this, false);
        recyclerView = contentView.findViewById(R.id.shoplist_recyclerView);
        titleView = contentView.findViewById(R.id.shoplist_title);
        //刷新
        refreshLayout = contentView.findViewById(R.id.smartRefreshLayout);
        // Resetting page to 1 makes the success handler take the showFirstPage path, which
        // replaces the whole list rather than appending to it.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                fetchList();
            }
        });
        // This starts the first load as soon as the views exist. The request uses whatever
        // locateType holds when fetchList runs.
        refreshLayout.autoRefresh();
        // If the layout gives no background, the theme's windowBackground is used. The TypedArray
        // is recycled once its drawable has been read.
        if (contentView.getBackground() == null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
            contentView.setBackground(typedArray.getDrawable(0));
            typedArray.recycle();
        }
        //布局内容
        setupRecyclerView();
        //将视图添加到ViewGroup中
        addView(contentView);
    }

    /**
     * Must run after refreshLayout and recyclerView are assigned, because the adapter callbacks
     * and the load-more binding use both.
     */
    private void setupRecyclerView() {
        adapter = new CpsAdapter(getContext(), new CpsAdapter.AdCallback() {
            @Override
            public void reportStatus(int configureId, int jumpStatus, String msg) {
                CpsApi.reportStatus(getContext(), configureId, jumpStatus, msg);
            }

            @Override
            public void onOpen() {
                // onOpen reloads from the first page by going through the same refresh listener.
                refreshLayout.autoRefresh();
            }

            @Override
            public void onClose() {
            }
        });
        // Two columns, with spacing between items taken from the dp_4 dimension.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpaceItemDecoration(getContext(), R.dimen.dp_4));
        // Load-more is bound to this RecyclerView. Each request fetches the page number that the
        // previous successful response already advanced.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadNextPage();
            }
        }, recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * loadNextPage does not change page itself; it relies on page++ in the success handler. For
     * example, after page 1 succeeds, page is 2, so the next load-more requests page 2.
     */
    private void loadNextPage() {
        fetchList();
    }

    public ShopListView(@NonNull Context context) {
        this(context, null);
    }

    public ShopListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShopListView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ShopListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // The attributes are read before showContent, so the title is known by the time titleView
        // exists.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.cps_shop_layout);
        //标题
        String title = typedArray.getString(R.styleable.cps_shop_layout_title);
        //位置
        locateType = typedArray.getInt(R.styleable.cps_shop_layout_locateType, 1);
        typedArray.recycle();
        // Makes this layout clickable and focusable, including in touch mode.
        setClickable(true);
        // 请求焦点
        setFocusable(true);
        setFocusableInTouchMode(true);
        // 显示内容布局
        showContent();
        // A missing or empty title hides the title view entirely instead of leaving a blank row.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
    }

    /**
     * This only stores the value and does not refetch. It takes effect on the next fetchList,
     * whether from a refresh or a load-more.
     */
    public void setLocateType(int locateType) {
        this.locateType = locateType;
    }

    /**
     * 内容布局可见时，点击监听设置在内容布局上
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener listener) {
        // The target is chosen at call time. A listener set while the content is hidden stays on
        // this layout even after showContent runs.
        if (isContentVisible()) {
            contentView.setOnClickListener(listener);
        } else {
            super.setOnClickListener(listener);
        }
    }

    /**
     * 获取列表
     */
    private void fetchList() {
        // Sends the current locateType, page and pageSize. The handler below decides between
        // replacing, appending or showing an error.
        CpsApi.loadList(
                getContext(),
                locateType,
                page,
                pageSize,
                new BaseJsonHttpResponseHandler<JSONObject>() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, JSONObject response) {
                        DeepLink.log("HttpUtils", "onSuccess" + response);
                        // Success needs a code of 200. A missing code defaults to 500 and is
                        // treated as an error, and a null response shows a fixed network-error
                        // message.
                        if (response != null && response.optInt("code", 500) == 200) {
                            if (page == 1) {
                                showFirstPage(response.toString());
                            } else {
                                appendPage(response.toString());
                            }
                            // Failures leave page unchanged, so the next refresh or load-more asks
                            // for the same page again.
                            page++;
                        } else {
                            showError(response == null ? "提交失败,网络错误" : response.optString("msg", "提交失败,网络错误"));
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String response, JSONObject errorResponse) {
                        DeepLink.log("HttpUtils onFailure", statusCode + response);
                        // Uses the server's msg when the error body parsed, and a generic
                        // network-error text otherwise.
                        String msg = errorResponse == null ?
                                "网络错误" : errorResponse.optString("msg", "提交失败,网络错误");
                        showError(msg);
                    }

                    @Override
                    public JSONObject parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        DeepLink.log("HttpUtils parseResponse", rawJsonData);
                        // Both success and failure bodies are parsed into a JSONObject here,
                        // before onSuccess or onFailure receives them.
                        return new JSONObject(rawJsonData);
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    /**
     * Replaces the list with the first page and sets an empty view when there are no rows. If
     * total is 8 with pageSize 10, load-more is ended; if total is 25, load-more stays enabled.
     */
    public void showFirstPage(String args) {
        stopRefresh();

        CpsResponse resp = JsonParser.getInstance().fromJson(args, CpsResponse.class);
        List<CpsResponse.CpsGoods> data = resp.getRows();
        if (data == null || data.size() <= 0) {
            adapter.setEmptyView(R.layout.cps_layout_no_artifact_data);
        }
        adapter.setMode(resp.getJumpType());
        adapter.setNewData(data);
        // 总数不超过一页时不再加载更多
        if (resp.getTotal() <= pageSize) {
            adapter.loadMoreEnd(false);
        }
    }

    /**
     * Adds the rows of a later page. A non-empty page calls loadMoreComplete so that more can
     * load; an empty page calls loadMoreEnd, which stops paging.
     */
    public void appendPage(String args) {
        stopRefresh();
        CpsResponse resp = JsonParser.getInstance().fromJson(args, CpsResponse.class);
        List<CpsResponse.CpsGoods> data = resp.getRows();
        adapter.setMode(resp.getJumpType());
        adapter.addData(data);
        if (data != null && data.size() > 0) {
            adapter.loadMoreComplete();
        } else {
            adapter.loadMoreEnd(false);
        }
    }

    /**
     * Stops the refresh indicator as well as showing the message, so the user can pull to retry.
     */
    public void showError(String errorMsg) {
        stopRefresh();
        Toast.makeText(getContext(), errorMsg, Toast.LENGTH_LONG).show();
    }

    /**
     * The null check covers calls made before initViews has assigned refreshLayout.
     */
    private void stopRefresh() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }

    /**
     * Returns false before initViews has run, because contentView is still null then.
     */
    public boolean isContentVisible() {
        return contentView != null && contentView.getVisibility() == View.VISIBLE;
    }

    /**
     * 显示内容布局
     */
    public void showContent() {
        // The first call builds the views; later calls only make them visible.
        if (contentView == null) {
            // 延迟加载
            initViews();
        }
        if (isContentVisible()) {
            return;
        }
        contentView.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏内容布局
     */
    public void hideContent() {
        // INVISIBLE keeps the content's layout space, unlike GONE.
        if (contentView != null && isContentVisible()) {
            contentView.setVisibility(View.INVISIBLE);
        }
    }
}
