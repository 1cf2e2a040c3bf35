/*
 * Lists the user's delivery addresses with pull-to-refresh and load-more turned off. request
 * fetches them through Global.myaddress and refills the shared list. It then posts message 0
 * (empty or failed) or 1 (has data) to a Handler, whose handleMessage toggles the empty-state
 * views and refreshes the adapter. Tapping a row opens ModifyAddressActivity, and the add button
 * opens AddAddressActivity, both for result. A RESULT_OK return triggers a reload without the
 * loading indicator.
 */
package com.lantalor.acts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.adonis.ui.ImageTextView;
import com.adonis.ui.XSwipeListView;
import com.tellelin.framework.BaseFragmentActivity;
import com.tellelin.framework.MStringCallback;
import com.tellelin.framework.utils.DateUtils;
import com.tellelin.framework.utils.JsonUtils;
import com.tellelin.thm.Global;
import com.lantalor.adapter.AddressAdapter;
import com.lantalor.entities.MyAddress;
import com.rentatec.thm.R;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收货地址<br>
 */
public class AddressActivity extends BaseFragmentActivity implements Handler.Callback, XSwipeListView.IXListViewListener {


    /**
     * The same instance is handed to the adapter, so it is cleared and refilled in place rather
     * than replaced.
     */
    private ArrayList<MyAddress> list = new ArrayList<MyAddress>();

    private XSwipeListView lv;// 地址列表
    private AddressAdapter adapter;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        initTitlebar();
        initView();
    }

    private void initTitlebar() {
        aq.find(R.id.titlebar_title).text("我的收货地址");
        ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
        itv1.setImageResource(R.drawable.back);
        itv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ImageTextView itv2 = (ImageTextView) findViewById(R.id.itv_2);
        itv2.setImageResource(R.drawable.add);
        itv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToForResult(AddAddressActivity.class, 1);
            }
        });
    }

    private void initView() {
        // Built with this activity as its callback, so every message sent here reaches
        // handleMessage.
        handler = new Handler(this);
        lv = (XSwipeListView) findViewById(R.id.lv);
        lv.setXListViewListener(this);
        lv.setPullLoadEnable(false);// 禁用加载更多
        lv.setPullRefreshEnable(true);// 允许下拉刷新
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (lv.canClick()) {
                    // Row positions are one ahead of list indices, so position 1 opens
                    // list.get(0).
                    goToForResult(ModifyAddressActivity.class, new Intent().putExtra("address", list.get(position - 1)), 1);
                }
            }
        });


        // Only this first load passes true for the loading indicator; pull-refresh and returns
        // from child screens pass false.
        request(true);
    }


    @Override
    public void onRefresh() {
        request(false);
    }

    @Override
    public void onLoadMore() {
    }

    private void request(final boolean isNeedLoading) {
        Global.myaddress(this, isNeedLoading, new MStringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                lv.stopRefresh();
                lv.stopLoadMore();
                // On failure the list is left as it was, yet message 0 shows the empty-state
                // views.
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(JSONObject response) {
                list.clear();
                try {
                    list.addAll(JsonUtils.myAddress(response.getString("data")));
                    // An empty data array is shown the same way as a failure.
                    if (list.size() == 0) {
                        handler.sendEmptyMessage(0);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                } catch (JSONException e) {
                    handler.sendEmptyMessage(0);
                    e.printStackTrace();
                } finally {
                    // Runs on success and on a parse failure alike, so the refresh header stops in
                    // both cases.
                    lv.stopRefresh();// 停止下拉刷新
                    lv.stopLoadMore();
                }
            }
        });
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 0:
                aq.find(R.id.tv_empty).visible();
                aq.find(R.id.iv_1).visible();
                aq.find(R.id.ivtip).visible();
                break;
            case 1:
                aq.find(R.id.tv_empty).gone();
                aq.find(R.id.iv_1).gone();
                aq.find(R.id.ivtip).gone();
                break;
        }
        // The adapter is built on the first message only; later messages just notify it of the
        // refilled list.
        if (adapter == null) {
            adapter = new AddressAdapter(list, this, lv);
            lv.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
        lv.setRefreshTime(DateUtils.getTimeLabel(this));
        // Returning false lets the Handler's own handleMessage run too, which does nothing for a
        // plain Handler.
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads after either child screen, since both are opened with request code 1 and
        // requestCode is not checked.
        if (resultCode == RESULT_OK) {
            request(false);
        }
    }
}
