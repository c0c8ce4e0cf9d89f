/*
 * Fetches the full list of categories of type "2" and shows it in one RecyclerView through
 * ZoneCategoryAdapter. When the call fails or returns nothing, a prompt with a refresh button is
 * shown instead. The list is fetched when the view is created and fetched again on resume whenever
 * the session's synced flag is set.
 */
package com.norterix.udistributestore.app.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;

import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.adapter.ZoneCategoryAdapter;
import com.norterix.udistributestore.app.base.BaseFragment;
import com.norterix.udistributestore.entity.Errors;
import com.norterix.udistributestore.entity.Session;
import com.norterix.udistributestore.entity.model.GoodsCategoryArraryEntity;
import com.norterix.udistributestore.entity.model.GoodsCategoryEntity;
import com.norterix.udistributestore.net.ApiClient;
import com.norterix.udistributestore.net.ResultCallback;
import com.norterix.udistributestore.utils.ApiMessage;
import com.norterix.udistributestore.utils.EDialogUtils;

import java.util.ArrayList;

import org.json.JSONException;

public class GoodsZoneCategoryListFragment extends BaseFragment {

    private ZoneCategoryAdapter adapter;
    /**
     * The adapter is built over this list, which starts empty, so nothing shows until the first
     * response arrives.
     */
    private ArrayList<GoodsCategoryEntity> categories = new ArrayList<>();
    private RecyclerView recyclerView;

    public static GoodsZoneCategoryListFragment newInstance() {
        GoodsZoneCategoryListFragment fragment = new GoodsZoneCategoryListFragment();
        return fragment;
    }

    /**
     * 创建View
     */
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_goods_zone_category_list, container, false);
        // The adapter must exist before loadCategories, because the response handler passes the
        // new categories to it.
        initRecyclerView();
        loadCategories();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Session.getInstance().isSynced()) {
            // The flag is cleared before loading, so later resumes do not reload again until it is
            // set anew.
            Session.getInstance().setSynced(false);
            loadCategories();
        }
    }

    /**
     * 加载数据
     */
    private void loadCategories() {

        EDialogUtils.showLoadingDialog(getActivity());

        ApiMessage apiMessage = null;
        try {
            apiMessage = new ApiMessage();
            apiMessage.getHead().setApiCode("norterix.mapi.v3.category.all.get");
            apiMessage.getBody().put("CategoryType", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The loading dialog shown above is dismissed in both callbacks.
        ApiClient.requestWithBody("norterix.mapi.v3.category.all.get", apiMessage.toJson(), new ResultCallback<GoodsCategoryArraryEntity>() {

            @Override
            public void onSuccess(GoodsCategoryArraryEntity obj, ApiMessage.Head head) {
                handleResponse(obj, head);
            }

            @Override
            public void onError(Exception ex, int status) {
                EDialogUtils.dismissLoadingDialog();
                showServerError(R.string.server_error_2, Errors.REQUEST_FAILED);
                showErrorView();
            }

            public void handleResponse(GoodsCategoryArraryEntity response, ApiMessage.Head head) {
                EDialogUtils.dismissLoadingDialog();
                // Only code "1" with a non-empty list shows the list; an empty list and any other
                // code both show the same prompt, and only the other code adds a server error
                // message.
                if ("1".equals(head.getRspCode())) {
                    if (response.getCategorys() != null && response.getCategorys().size() > 0) {
                        showRecyclerView();
                        adapter.replaceCategories(response.getCategorys());
                    } else {
                        showErrorView();
                    }
                } else {
                    showErrorView();
                    showServerError(R.string.server_error_3,Errors.RESPONSE_FAILED);
                }

            }
        });


    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.zone_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        adapter = new ZoneCategoryAdapter(getActivity(), categories);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void loadData() {

    }

    LinearLayout emptyLayout;

    /**
     * 获取失败提示
     */
    private void showErrorView() {
        recyclerView.setVisibility(View.GONE);

        if (emptyLayout == null) {
            // A ViewStub inflates only once, so the kept layout is shown again on later failures;
            // this prompt's text is never changed here.
            emptyLayout = (LinearLayout) ((ViewStub) rootView.findViewById(R.id.empty_viewstub)).inflate();
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }

        // The listener is registered again each time the prompt is shown, and tapping refresh runs
        // the whole load again.
        emptyLayout.findViewById(R.id.refresh_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCategories();
            }
        });
    }

    /**
     * 隐藏错误提示
     */
    private void showRecyclerView() {
        recyclerView.setVisibility(View.VISIBLE);

        // emptyLayout is null until the first failure, so before that there is nothing to hide.
        if (emptyLayout != null) {
            emptyLayout.setVisibility(View.GONE);
        }
    }
}
