/*
 * Shows one order, fetched by the docno extra, and runs the actions the server offers for it.
 * request() loads the order, and its callback calls initViews(), which fills the detail rows,
 * goods list and action buttons, and then computeDeliverFee(). Pay and phone-cancel buttons first
 * fetch OrderInfo, then post message 12 or 11 to handler, whose handleMessage opens a chooser.
 * Payment goes through check(): a server paycheck, then Alipay or WeChat. The Alipay result comes
 * back on mHandler. Delete closes the screen; cancel, arrive and a successful Alipay payment
 * reload the order.
 */
package com.lantalor.acts;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adonis.ui.DonghuaDialog;
import com.adonis.ui.HorizontalDetailTextView;
import com.adonis.ui.ImageTextView;
import com.adonis.ui.NiceChooser;
import com.adonis.ui.NiceChooser2;
import com.adonis.ui.StaticListView;
import com.alipay.PayResult;
import com.tellelin.framework.BaseActivity2;
import com.tellelin.framework.MStringCallback;
import com.tellelin.framework.listener.MDialogListener;
import com.tellelin.framework.utils.DensityUtil;
import com.tellelin.framework.utils.JsonUtils;
import com.tellelin.framework.utils.NumberFomatUtils;
import com.tellelin.framework.utils.SystemUtils;
import com.tellelin.thm.Global;
import com.lantalor.adapter.OrderAdapter;
import com.lantalor.adapter.OrderDetailGoodAdapter;
import com.lantalor.entities.Order;
import com.lantalor.entities.OrderInfo;
import com.rentatec.thm.R;
import com.wx.WXPayModel;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 订单详情
 *
 */
public class OrderDetailActivity extends BaseActivity2 implements Handler.Callback, OrderAdapter.OrderListener {
    /**
     * Static reference to the most recently created instance, assigned at the end of onCreate.
     */
    public static OrderDetailActivity instance;

    private HorizontalDetailTextView hdt0, hdt3, hdt4, hdt5, hdt6, hdt7, hdt1;
    private StaticListView slv3;
    /**
     * Replaced on every request() response; initViews, computeDeliverFee, addBtns and the pay
     * chooser all read this current copy.
     */
    private Order order;

    private boolean islock;
    private Intent intent;
    /**
     * Order number used by request() and check(); it starts as the intent extra and onOrderPay
     * overwrites it.
     */
    private String docno;
    /**
     * One LayoutParams object shared by every action button addBtns inflates.
     */
    private LinearLayout.LayoutParams lp2;
    private LinearLayout btnContainer;

    private Handler handler;
    /**
     * Null until a getOrderInfo() response arrives; filterList() and getTels() read it only after
     * that response has posted its message.
     */
    private OrderInfo orderInfo;
    private TextView tvMemo;
    private int position;


    /**
     * 支付宝 回调
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        // Receives the Alipay result posted through the PayUtils built with this handler in
        // check(); msg.obj holds the raw result string that PayResult splits into status and info.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    Log.d("framework", resultStatus);
                    Log.d("framework", resultInfo);
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 支付成功
                        request();
                        // Shown after request() has been started, so the order reload runs in the
                        // background while the dialog is open; neither button does anything extra.
                        final DonghuaDialog dialog = new DonghuaDialog(OrderDetailActivity.this,
                                new MDialogListener() {
                                    @Override
                                    public void onYes() {

                                    }

                                    @Override
                                    public void onNO() {

                                    }
                                });
                        dialog.show();
                    } else {
                        // Status 8000 is reported to the user as a result still being confirmed;
                        // any other non-9000 status is reported as a failed payment.
                        if (TextUtils.equals(resultStatus, "8000")) {
                            showToast("支付结果确认中");
                        } else {
                            // 支付失败
                            showToast("支付失败");
                        }
                    }
                    break;
                }
            }
        }
    };
    /**
     * Only this what value is handled by mHandler; messages with other values are ignored.
     */
    private static final int SDK_PAY_FLAG = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_orderdetail);
        // Handler that routes getOrderInfo() messages back to this activity's
        // handleMessage(Message).
        handler = new Handler(this);
        // Buttons are 30dp tall and wrap their text, with 5dp margins left and right, converted to
        // pixels for the current screen density.
        lp2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(this, 30));
        lp2.setMargins(DensityUtil.dip2px(this, 5), 0,
                DensityUtil.dip2px(this, 5), 0);

        intent = getIntent();
        docno = intent.getStringExtra("docno");
        initTitlebar();
        // Asynchronous; the views are filled later, in the response callback, not before onCreate
        // returns.
        request();
        instance = this;
    }

    private void initTitlebar() {
        aq.find(R.id.titlebar_title).text("订单详情");
        ImageTextView itv = (ImageTextView) findViewById(R.id.itv_1);
        itv.setImageResource(R.drawable.back);
        itv.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
    /**
     * Reloads the order and rebuilds the whole screen. It is called at start-up, after cancel or
     * arrive, after a successful Alipay payment and when paycheck fails.
     */
    public void request() {
        Global.getOrderDetail(this, true, docno, new MStringCallback() {

            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(JSONObject response) {
                String str;
                try {
                    // Only the first element of the "data" array is parsed; a missing array or
                    // field throws JSONException, which is caught below, and the screen keeps its
                    // old content.
                    str = response.getJSONArray("data").getString(0);
                    order = JsonUtils.parse2Obj(str, Order.class);
                    String status = order.getStatus();

                    // initViews must run before computeDeliverFee; both read the new order, and
                    // initViews also rebuilds the buttons.
                    initViews();
                    Log.e("我的状态", status);
                    computeDeliverFee();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fills the price summary. Amount payable = goods total − discount + delivery fee; for example
     * 100 − 10 + 5 gives 95.
     */
    private void computeDeliverFee() {
        TextView tvb1 = (TextView) findViewById(R.id.tv_b1);
        TextView tvb2 = (TextView) findViewById(R.id.tv_b2);
        TextView tvb3 = (TextView) findViewById(R.id.tv_b3);
        TextView tvb4 = (TextView) findViewById(R.id.tv_b4);
        tvb1.setText("减免金额：￥" + NumberFomatUtils.formatFloat(order.getRetamt()));
        tvb3.setText("商品总价：￥" + NumberFomatUtils.formatFloat(order.getMoney()));

        tvb2.setText("配送费用：￥" + NumberFomatUtils.formatFloat(order.getDisfeeamt()));
        // The same sum is sent as the payment amount in handleMessage case 12, so this label and
        // the charged amount match.
        tvb4.setText("应付金额：￥" + NumberFomatUtils.formatFloat(order.getMoney() - order.getRetamt() + order.getDisfeeamt()));
    }

    /**
     * Looks up the views again on each call and overwrites their text, so calling it again after a
     * reload is harmless.
     */
    protected void initViews(){
        tvMemo = (TextView) findViewById(R.id.et_memo);
        btnContainer = (LinearLayout) findViewById(R.id.ll_btncontainter);
        slv3 = (StaticListView) findViewById(R.id.slv_3);
        hdt0 = (HorizontalDetailTextView) findViewById(R.id.hdt0);
        hdt1 = (HorizontalDetailTextView) findViewById(R.id.hdt1);
        hdt3 = (HorizontalDetailTextView) findViewById(R.id.hdt3);
        hdt4 = (HorizontalDetailTextView) findViewById(R.id.hdt4);
        hdt5 = (HorizontalDetailTextView) findViewById(R.id.hdt5);
        hdt6 = (HorizontalDetailTextView) findViewById(R.id.hdt6);
        hdt7 = (HorizontalDetailTextView) findViewById(R.id.hdt7);
        // Only the paid status ("已支付") is drawn in red (255,0,0); every other status uses the
        // view's default color.
        if (order.getStatus().equals("已支付")) {
            hdt0.setText("订单状态:", order.getStatus(), Color.rgb(0xff, 0x00, 0x00));
        }else{

            hdt0.setText("订单状态:", order.getStatus());
        }
        hdt1.setText("订单编号:", order.getDocno());

        hdt3.setText("联系电话:", order.getMobilephone());
        hdt4.setText("收货地址:", order.getAddress());
        hdt5.setText("下单时间:", order.getAppdate());
        hdt6.setText("配送方式:", order.getShipmetname());
        hdt7.setText("支付方式:", order.getPaymentname());
        tvMemo.setText(order.getBz());

        setGoodList();
        // Position 0 is passed because this screen shows a single order; it is handed unchanged to
        // the OrderListener methods.
        addBtns(btnContainer, order, 0);
    }

    private void check() {

    }

    private void doPay() {

    }

    /**
     * Runs after getOrderInfo() has stored orderInfo, so both choosers can read it.
     */
    @Override
    public boolean handleMessage(final Message msg) {
        switch (msg.what) {
            case 11:
                // 电话取消

                new NiceChooser(this, "电话取消", new NiceChooser.IChooser() {
                    @Override
                    public void onChoosed(int which, String name) {
                        // The chosen option text is the phone number itself, as listed by
                        // getTels().
                        SystemUtils.callNumber(OrderDetailActivity.this, name);
                    }

                    @Override
                    public List<String> setOptionList() {
                        return getTels();
                    }
                }).show();

                break;
            case 12:
                // 支付
                new NiceChooser2(this, new NiceChooser2.IChooser() {
                    @Override
                    public void onChoosed(int which, OrderInfo.PayWay obj) {

                        // Sends the docno field, the String.valueOf form of the payable sum from
                        // computeDeliverFee, the order title and the chosen pay way's payment
                        // code.
                        check(docno, String.valueOf(order.getMoney() - order.getRetamt() + order.getDisfeeamt()), order.getTitle(), obj.getPayment());
                    }

                    @Override
                    public ArrayList<OrderInfo.PayWay> setOptionList() {
                        return filterList();
                    }
                }).show();

                break;
        }

        // Returning false lets the Handler go on to its own handleMessage, which does nothing for
        // a Handler built from a callback.
        return false;
    }


    // 商品list
    private void setGoodList() {
        // The list is handed to the adapter as is, with no copy or filtering.
        ArrayList<Order.GoodArray> list = order.getGoodarray();
        slv3.setAdapter(new OrderDetailGoodAdapter(this, list));
    }

    // 显示线上支付的列表
    private ArrayList<OrderInfo.PayWay> filterList() {
        // Keeps only pay ways whose ifonlinepay is exactly "Y". For example, ways flagged Y, N, Y
        // give two options. Because "Y".equals is used, a null flag is simply skipped.
        ArrayList<OrderInfo.PayWay> list = new ArrayList<OrderInfo.PayWay>();
        for (OrderInfo.PayWay p : orderInfo.getPaywayarray()) {
            if ("Y".equals(p.getIfonlinepay())) {
                list.add(p);
            }
        }
        return list;
    }

    // 检查可不可以支付
    private void check(final String docno, final String money, final String title, final String payway) {
        // Stored in the static Global fields before the paycheck call, together with page value 3.
        Global.currentDocno = docno;
        Global.currentPage = 3;
        // The server check must succeed before any payment SDK is started. On error the lock flag
        // is cleared and the order is reloaded to show its current state.
        Global.paycheck(this, docno, money, payway, new MStringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                islock = false;
                request();
            }

            @Override
            public void onResponse(JSONObject response) {
                // P1 launches Alipay, passing docno as both the order number and the fourth
                // argument. P2 launches WeChat Pay. Any other code launches nothing.
                if ("P1".equals(payway)) {

                    new com.alipay.PayUtils(mHandler).pay(title, docno, money, docno, OrderDetailActivity.this);
                } else if ("P2".equals(payway)) {
                    try {
                        // For WeChat, the "data" field of the paycheck response is parsed into a
                        // WXPayModel and passed to the WeChat PayUtils.
                        String str = response.getString("data");
                        WXPayModel model = JsonUtils.parse2Obj(str,
                                WXPayModel.class);
                        new com.wx.PayUtils(OrderDetailActivity.this).pay(model);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Cleared whether or not an SDK was launched or the WeChat JSON parse failed.
                islock = false;
            }
        });
    }

    /**
     * Builds one button per entry in candoarray. Each button's cando string picks which
     * OrderListener method runs; unknown commands do nothing when tapped.
     */
    private void addBtns(LinearLayout parent, final Order order, final int position) {
        // Clears the buttons from the previous load so a reload does not add the same buttons
        // twice.
        parent.removeAllViews();
        ArrayList<Order.CanDoArray> candoarray = order.getCandoarray();
        // A null action list leaves the container empty.
        if(candoarray == null) return;
        for (int i = 0; i < candoarray.size(); i++) {
            final Order.CanDoArray o = candoarray.get(i);
            Button button = (Button) LayoutInflater.from(this).inflate(R.layout.btn_myorder, null);
            button.setLayoutParams(lp2);
            button.setText(o.getCandoname());
            button.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    // Matched against the five known command strings, which are then passed
                    // through as the command argument to the server call.
                    String command = o.getCando();
                    if ("paycheck".equals(command)) {
                        onOrderPay(command, order.getDocno(), position);
                    } else if ("docnodelete".equals(command)) {
                        onOrderDel(command, order.getDocno(), position);
                    } else if ("shopinfo".equals(command)) {
                        onOrderTelCancel(command, order.getDocno(), position);
                    } else if ("docnoarrive".equals(command)) {
                        onOrderArrive(command, order.getDocno(), position);
                    } else if ("docnocancel".equals(command)) {
                        onOrderCancel(command, order.getDocno(), position);
                    }
                }
            });
            parent.addView(button);
        }
    }


    /**
     * Runs the delete command on the server and, on a response with a "msg" field, shows it and
     * closes the screen, because the order no longer exists.
     */
    @Override
    public void onOrderDel(String command, String orderno, int position) {
        Global.executeOrderCommand(OrderDetailActivity.this, true, command,
                orderno, new MStringCallback() {

                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            showToast(response.getString("msg"));
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Runs the cancel command on the server. On success it shows the server message and reloads,
     * so the status and the allowed actions update.
     */
    @Override
    public void onOrderCancel(String command, String orderno, int position) {
        Global.executeOrderCommand(OrderDetailActivity.this, true, command,
                orderno, new MStringCallback() {

                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            showToast(response.getString("msg"));
                            request();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Stores the order number in docno, which check() later charges, then loads pay ways and posts
     * message 12.
     */
    @Override
    public void onOrderPay(String command, String orderno, int position) {
        docno = orderno;
        getOrderInfo(12);
    }

    /**
     * The order number is not used; the phone list comes from OrderInfo, loaded before message 11
     * is posted.
     */
    @Override
    public void onOrderTelCancel(String command, String orderno, int position) {
        getOrderInfo(11);
    }

    /**
     * Confirms arrival on the server, then shows the message and reloads, like onOrderCancel.
     */
    @Override
    public void onOrderArrive(String command, String orderno, int position) {
        Global.executeOrderCommand(OrderDetailActivity.this, true, command,
                orderno, new MStringCallback() {

                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            showToast(response.getString("msg"));
                            request();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Fetches the shared OrderInfo (pay ways and phone numbers), stores it, then posts `what` to
     * handler. This is why the choosers always see loaded data. On a parse error no message is
     * posted and no chooser opens.
     */
    private void getOrderInfo(final int what) {
        Global.getOrderInfo(this, new MStringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(JSONObject response) {
                try {
                    String str = response.getString("data");
                    orderInfo = JsonUtils.parse2Obj(str, OrderInfo.class);
                    // Posting through the Handler, rather than calling the chooser directly, runs
                    // the chooser code on the handler's thread.
                    handler.sendEmptyMessage(what);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Turns the OrderInfo phone entries into the plain strings that the phone-cancel chooser shows
     * and then dials, keeping the server's order.
     */
    private ArrayList<String> getTels() {
        ArrayList<String> list = new ArrayList<String>();
        ArrayList<OrderInfo.TelArray> tels = orderInfo.getTelarray();
        for (OrderInfo.TelArray t : tels) {
            list.add(t.getTelphone());
        }
        return list;
    }

}
