/*
 * Shows a pull-to-refresh news list and opens an item's detail page in WebViewActivity. The list
 * is loaded once when the views are built and again on pull-to-refresh. request fills the shared
 * list from Global.getNewsList and posts 0 or 1 to handleMessage, which toggles the empty text and
 * redraws. Tapping a row makes a second request, Global.getNewsDetail, for that item's id. The
 * response's "data" string is then used as the page URL, and the row's title is passed along.
 */
package com.lantalor.acts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.adonis.ui.ImageTextView;
import com.adonis.ui.WebViewActivity;
import com.adonis.ui.XListView;
import com.tellelin.framework.BaseFragmentActivity;
import com.tellelin.framework.MStringCallback;
import com.tellelin.framework.utils.DateUtils;
import com.tellelin.framework.utils.JsonUtils;
import com.tellelin.thm.Global;
import com.lantalor.adapter.NewsListAdapter;
import com.lantalor.entities.News;
import com.rentatec.thm.R;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsListActivity extends BaseFragmentActivity implements Handler.Callback, XListView.IXListViewListener {
    private Handler handler;
    /**
     * Shared with the adapter and refilled in place. Row taps read it by position, so it must
     * match what is displayed.
     */
    private ArrayList<News> list = new ArrayList<News>();
    private XListView lv;
    private NewsListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        initTitlebar();
        initViews();
    }

    /**
     * Only forwards to the superclass; no reload happens on resume, unlike the first load in
     * initViews.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initTitlebar() {
        aq.find(R.id.titlebar_title).text(R.string.f4_str1);
        ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
        itv1.setImageResource(R.drawable.back);
        itv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
    }

    protected void initViews() {
        handler = new Handler(this);
        lv = (XListView) findViewById(R.id.lv);
        lv.setXListViewListener(this);
        lv.setPullLoadEnable(false);
        lv.setPullRefreshEnable(true);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position is reduced by one to index the list, so position 1 reads list.get(0).
                News n = list.get(position - 1);
                requestDetail(n.getId(), n.getTitle());
            }
        });
        request(true);
    }

    /**
     * title is final because the anonymous callback reads it after the request returns.
     */
    private void requestDetail(String id, final String title) {
        Global.getNewsDetail(this, true, id, new MStringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The detail response's "data" field is taken as the URL itself. If the field
                    // is missing, the JSONException is printed and no page opens.
                    String str = response.getString("data");
                    Intent i = new Intent();
                    i.putExtra("title", title);
                    i.putExtra("url", str);
                    goTo(WebViewActivity.class, i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    private void request(boolean isNeedLoading) {
        Global.getNewsList(this, isNeedLoading, new MStringCallback() {

            @Override
            public void onError(Call call, Exception e) {
                lv.stopRefresh();
                lv.stopLoadMore();
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(JSONObject response) {
                // Cleared before parsing, so a parse failure leaves an empty list and shows the
                // empty state.
                list.clear();
                try {
                    String str = response.getString("data");
                    ArrayList<News> templist = JsonUtils.parse2NewsList(str);
                    list.addAll(templist);
                    if (list.size() == 0) {
                        handler.sendEmptyMessage(0);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                } catch (JSONException e) {
                    handler.sendEmptyMessage(0);
                    e.printStackTrace();
                } finally {
                    // Stops the refresh header on every response path.
                    lv.stopRefresh();
                    lv.stopLoadMore();
                }
            }

        });
    }

    @Override
    public void onRefresh() {
        request(false);
    }

    /**
     * Left empty since pull-to-load is disabled in initViews.
     */
    @Override
    public void onLoadMore() {

    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                aq.find(R.id.tv_empty).visible();
                break;
            case 1:
                aq.find(R.id.tv_empty).gone();
                break;
        }
        // The adapter is created on the first message over the shared list; later calls only
        // notify it of changes.
        if (adapter == null) {
            adapter = new NewsListAdapter(this, list);
            lv.setAdapter(adapter);
        }

        adapter.notifyDataSetChanged();
        // The refresh time label is updated on every message, including failures.
        lv.setRefreshTime(DateUtils.getTimeLabel(this));
        return false;
    }
}
