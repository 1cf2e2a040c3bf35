/*
 * Runs the order confirmation screen: it shows the goods passed in the launching intent, loads pay
 * ways, delivery ways, the free-delivery threshold, the fee and notes from the server, and
 * computes the amount due from the chosen delivery way. Submitting sends the address, memo, total
 * and goods string to the server. If the chosen pay way is online, a pay check follows and control
 * passes to the Alipay or WeChat SDK; the Alipay result comes back through mHandler. The selection
 * fields are shared by the click handlers, submit and computeDeliverFee. keepSavedVariables and
 * restoreSavedVariables move them through the intent under the same extra keys. orderInfo is null
 * until the getOrderInfo reply arrives, so fee computation and list clicks depend on that reply.
 */
package com.lantalor.acts;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.adonis.ui.DonghuaDialog;
import com.adonis.ui.ImageTextView;
import com.adonis.ui.OrderAlerDialog;
import com.adonis.ui.StaticListView;
import com.alipay.PayResult;
import com.alipay.PayUtils;
import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.MStringCallback;
import com.tellelin.framework.listener.MDialogListener;
import com.tellelin.framework.utils.JsonUtils;
import com.tellelin.framework.utils.NumberFomatUtils;
import com.tellelin.framework.utils.SharedPreferencesUtils;
import com.tellelin.thm.Global;
import com.lantalor.adapter.DeliverWayAdapter;
import com.lantalor.adapter.OrderGoodAdapter;
import com.lantalor.adapter.PayWayAdapter;
import com.lantalor.entities.Good;
import com.lantalor.entities.MyAddress;
import com.lantalor.entities.OrderInfo;
import com.rentatec.thm.R;
import com.wx.WXPayModel;

import java.text.DecimalFormat;
import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderActivity extends BaseActivity {

    /**
     * slv1 lists pay ways, slv2 delivery ways and slv3 the goods; slv1 and slv2 only become
     * visible through the check boxes below.
     */
    private StaticListView slv1, slv2, slv3;

    //是否为在线支付方式
    private String isOnlinePay = "";

    //是否需要配送费,默认需要
    private String isNeedDeliverFee = "Y";
    /**
     * The pairing is crossed: cb1 shows or hides the delivery list slv2, and cb2 shows or hides
     * the pay list slv1.
     */
    private CheckBox cb1, cb2;
    /**
     * These views are all written by computeDeliverFee: threshold text, delivery fee, goods total,
     * amount due and the first note, in that order.
     */
    private TextView tvb1, tvb2, tvb3, tvb4, tvb5;
    /**
     * Goods from the "list" extra; the goods adapter, the fee sum and the submit parameter string
     * all read this same list.
     */
    private ArrayList<Good> list;
    /**
     * Two-decimal string set by computeDeliverFee and sent unchanged to the server on submit; null
     * until the first fee computation.
     */
    private String totalPrice;
    private DecimalFormat df;
    private Intent intent;
    /**
     * Server order settings; null until the getOrderInfo reply is parsed, yet both list click
     * handlers and computeDeliverFee dereference it.
     */
    private OrderInfo orderInfo;
    /**
     * Chosen address, taken from the intent, from the first saved address on the server, or from
     * ChooseAddressActivity; submit refuses to proceed while it is null.
     */
    private MyAddress obj;
    private OrderAlerDialog dialog;

    //配送方式
    private String deliverway;
    //配送方式
    private String delivername;
    //支付方式
    private String payway;

    /**
     * Display name of the chosen pay way, kept so it can be carried through the intent and shown
     * again.
     */
    private String paywayname;

    private boolean islock;
    /**
     * Sum of quantities, recomputed on every getGoodsParams call and subtracted from the stored
     * cart count after an order succeeds.
     */
    private int totalNum;

    /**
     * Order number from the submit reply; the payment result paths and dialogs use it to open
     * OrderDetailActivity, and it stays "" until a reply has been read.
     */
    private String docno = "";

    /**
     * Only messages with this what value are acted on; any other value falls through to the
     * default branch and is ignored.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Created with the no-argument constructor, so the handler is bound to the thread that builds
     * the activity, the main thread, and may show dialogs and toasts directly.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                     {
                        // The message payload must be a String; any other type in msg.obj would
                        // throw ClassCastException here.
                        PayResult payResult = new PayResult((String) msg.obj);
                        // 同步返回需要验证的信息
                        String resultInfo = payResult.getResult();
                        String resultStatus = payResult.getResultStatus();
                        Log.d("framework", resultStatus);
                        Log.d("framework", resultInfo);
                        // 判断resultStatus 为“9000”则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            // onYes leaves the screen for the order details; onNO does nothing, so
                            // the user stays here with submission still locked.
                            DonghuaDialog dialog = new DonghuaDialog(OrderActivity.this, new MDialogListener() {

                                @Override
                                public void onYes() {
                                    // The broadcast goes out before the details screen opens, so
                                    // receivers registered for this action run first.
                                    sendBroadcast(new Intent("com.adonis.shutdownact.thm"));
                                    goTo(OrderDetailActivity.class, new Intent().putExtra("docno", docno));
                                    finish();

                                }

                                @Override
                                public void onNO() {

                                }

                            });
                            dialog.show();
                        } else {
                            // “8000”代表支付结果还在等待确认
                            if (TextUtils.equals(resultStatus, "8000")) {
                                // Nothing else happens on a pending result: the screen stays open
                                // and islock stays set, so a second submit is ignored.
                                showToast("支付结果确认中");

                            } else {
                                // 其他值就可以判断为支付失败
                                showToast("支付失败");
                                // A failed payment still leads to the order details, because the
                                // order itself already exists under docno.
                                goTo(OrderDetailActivity.class, new Intent().putExtra("docno", docno));
                                finish();
                            }
                        }
                        break;
                     }
                default:
                    break;
            }
        }
    };

    /**
     * Each missing extra sets its field to null; that includes isNeedDeliverFee, which replaces
     * the default "Y", so computeDeliverFee then charges no fee. An intent with no "address" extra
     * triggers a server lookup instead.
     */
    private void restoreSavedVariables(Intent intent) {
        obj = (MyAddress) intent.getSerializableExtra("address");
        isNeedDeliverFee = intent.getStringExtra("isNeedDeliverFee");
        deliverway = intent.getStringExtra("deliverid");
        delivername = intent.getStringExtra("delivername");
        payway = intent.getStringExtra("payid");
        paywayname = intent.getStringExtra("payname");
        isOnlinePay = intent.getStringExtra("isOnlinePay");
        String bz = intent.getStringExtra("bz");
        if (obj != null) {
            aq.find(R.id.tv_name).text(obj.getContact());
            aq.find(R.id.tv_tel).visible().text(obj.getTelno());
            aq.find(R.id.tv_address).text(obj.getProvince() + obj.getCity() + obj.getDistrictq() + obj.getTown() + obj.getMark() + obj.getAddress()
                    + obj.getAddressno());
        } else {
            // Silent lookup, with no loading indicator; the first address returned fills the
            // header.
            requestAddress(false);
        }
        if (delivername != null) {
            aq.find(R.id.tv_deliver).text(delivername);
        }
        if (paywayname != null) {
            aq.find(R.id.tv_pay).text(paywayname);
        }
        if (bz != null) {
            aq.find(R.id.et_memo).text(bz);
        }
    }

    /**
     * Writes exactly the keys restoreSavedVariables reads; the memo is stored untrimmed, while
     * submit trims it before sending.
     */
    private void keepSavedVariables(Intent intent) {
        intent.putExtra("isNeedDeliverFee", isNeedDeliverFee);
        intent.putExtra("address", obj);
        intent.putExtra("deliverid", deliverway);
        intent.putExtra("delivername", delivername);
        intent.putExtra("payid", payway);
        intent.putExtra("payname", paywayname);
        intent.putExtra("isOnlinePay", isOnlinePay);
        intent.putExtra("bz", aq.find(R.id.et_memo).getText().toString());
    }

    /**
     * Fetches the user's addresses and adopts the first one; an error or a null or empty list
     * leaves obj and the header unchanged.
     */
    private void requestAddress(boolean isNeedLoading) {
        Global.myaddress(this, isNeedLoading, new MStringCallback() {

            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(JSONObject data) {
                try {
                    String str = data.getString("data");
                    ArrayList<MyAddress> templist = JsonUtils.myAddress(str);
                    if (templist != null) {

                        if (templist.size() > 0) {
                            obj = templist.get(0);
                            if (obj != null) {
                                aq.find(R.id.tv_name).text(obj.getContact());
                                aq.find(R.id.tv_tel).visible().text(obj.getTelno());
                                aq.find(R.id.tv_address).text(obj.getProvince() + obj.getCity() + obj.getDistrictq() + obj.getTown() + obj.getMark() + obj.getAddress()
                                        + obj.getAddressno());
                            }
                        }
                    }
                } catch (JSONException e1) {
                    // A malformed reply is only printed, so the address stays unset and submit
                    // will ask for one.
                    e1.printStackTrace();
                }
            }

        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before getGoodList because slv3 is looked up there; getOrderInfo is
        // asynchronous, so the fee is computed only when its reply arrives.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        // Always two decimals, e.g. 12.5 becomes "12.50" and 3 becomes "3.00".
        df = new DecimalFormat("0.00");
        intent = getIntent();
        initViews();
        initTitlebar();
        getGoodList();
        getOrderInfo();
    }

    /**
     * islock blocks repeat submissions. It is set only after address, delivery and payment are all
     * chosen. It is cleared on a network error; once the order exists it stays set, and an
     * unreadable reply or a failed payment check leaves this screen.
     */
    private void submit() {
        if (!islock) {
            // 设置禁用，防止重复下单
            if (obj == null) {
                showToast("请选择地址");
            } else if (deliverway == null) {
                showToast("请选择配送方式");
            } else if (payway == null) {
                showToast("请选择支付方式");
            } else {
                islock = true;
                // getGoodsParams is evaluated while the arguments are built, so totalNum is
                // already set when the reply handler subtracts it.
                Global.confirmOrderInfo(this, obj.getAddress(), obj.getAddressno(), aq.find(R.id.et_memo).getText().toString().trim(), totalPrice,
                        getGoodsParams(), deliverway, payway, new MStringCallback() {

                            @Override
                            public void onError(Call call, Exception e) {
                                // A network failure unlocks the button so the user can submit
                                // again.
                                islock = false;

                            }

                            @Override
                            public void onResponse(JSONObject data) {
                                //更新购物车商品数量
                                if (!intent.getBooleanExtra("isbuynow", false)) {
                                    // Buy-now orders never came from the cart; otherwise the
                                    // stored count drops by this order's quantity, e.g. 5 minus 3
                                    // gives 2.
                                    SharedPreferencesUtils.keepCartUnread(OrderActivity.this,
                                            SharedPreferencesUtils.readCartUnread(OrderActivity.this) - totalNum);
                                }

                                try {
                                    String msg = data.getString("msg");
                                    showToast(msg);
                                    // The data object must carry title, docno and money; if any is
                                    // missing, JSONException sends control to the catch branch
                                    // below.
                                    JSONObject object = data.getJSONObject("data");
                                    String title = object.getString("title");
                                    docno = object.getString("docno");
                                    String money = object.getString("money");

                                    // Only "Y" starts online payment. isOnlinePay is set when a pay
                                    // way is picked from the list and restored with it.
                                    if ("Y".equals(isOnlinePay)) {
                                        check(docno, money, title, payway);
                                    } else {
                                        // Offline payment needs no SDK step, so confirming the
                                        // dialog goes straight to the order details.
                                        DonghuaDialog dialog = new DonghuaDialog(OrderActivity.this, new MDialogListener() {

                                            @Override
                                            public void onYes() {
                                                goTo(OrderDetailActivity.class, new Intent().putExtra("docno", docno));
                                                finish();

                                            }

                                            @Override
                                            public void onNO() {

                                            }

                                        });
                                        dialog.show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    islock = false;
                                    goTo(OrderDetailActivity.class, new Intent().putExtra("docno", docno));
                                    finish();
                                }
                                // Runs after both the normal path and the JSON error path,
                                // resetting the stored checked-item state to "".
                                SharedPreferencesUtils.keepListCheckedStatus(OrderActivity.this, "");
                            }
                        });
            }
        }
    }

    private void getGoodList() {
        // Unchecked cast of the serializable extra; slv3 must already be set up by initViews.
        list = (ArrayList<Good>) intent.getSerializableExtra("list");
        slv3.setAdapter(new OrderGoodAdapter(this, list));
    }

    /**
     * Builds "parent!num" pairs joined by "@". For example, goods A×2 and B×1 give "A!2@B!1". A
     * null or empty list shows a toast and returns "". totalNum is the sum of this order's quantities.
     */
    private String getGoodsParams() {
        String withPrams = "";
        totalNum = 0;
        if ((list == null) || (list.size() == 0)) {
            showToast("无商品");
        } else {
            StringBuilder sb = new StringBuilder();

            for (Good g : list) {
                totalNum += g.getNum();
                sb.append(g.getParent()).append("!").append(g.getNum()).append("@");
            }
            // Drops the trailing "@" left by the loop.
            withPrams = sb.substring(0, sb.length() - 1);
        }
        return withPrams;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only the field is replaced; nothing is restored or recomputed here, so the new extras
        // affect only later reads such as the modify button.
        this.intent = intent;
    }

    private void initViews() {
        //立即购买时不显示修改按钮
        if (!intent.getBooleanExtra("isbuynow", false)) {
            // Stores the current choices into the intent and returns it with result code 911; the
            // buy-now case never shows this button.
            aq.find(R.id.tv_modify).visible().clicked(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    keepSavedVariables(intent);
                    setResult(911, intent);
                    finish();

                }
            });
        }

        tvb1 = (TextView) findViewById(R.id.tv_b1);
        tvb2 = (TextView) findViewById(R.id.tv_b2);
        tvb3 = (TextView) findViewById(R.id.tv_b3);
        tvb4 = (TextView) findViewById(R.id.tv_b4);
        tvb5 = (TextView) findViewById(R.id.tv_b5);

        cb1 = (CheckBox) findViewById(R.id.cb_arrow1);
        cb2 = (CheckBox) findViewById(R.id.cb_arrow2);

        slv1 = (StaticListView) findViewById(R.id.slv_1);
        slv2 = (StaticListView) findViewById(R.id.slv_2);
        slv3 = (StaticListView) findViewById(R.id.slv_3);

        cb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                slv2.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        cb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                slv1.setVisibility(isChecked ? View.VISIBLE : View.GONE);

            }
        });

        // All four address entry points open ChooseAddressActivity with request code 1, and
        // onActivityResult does not check the code.
        aq.find(R.id.tv_changeadd).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goToForResult(ChooseAddressActivity.class, 1);
            }
        });

        aq.find(R.id.rl_name).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goToForResult(ChooseAddressActivity.class, 1);

            }
        });
        aq.find(R.id.rl_name2).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goToForResult(ChooseAddressActivity.class, 1);

            }
        });

        aq.find(R.id.rl_name3).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                goToForResult(ChooseAddressActivity.class, 1);

            }
        });
        aq.find(R.id.rl_deliver).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Tapping the row flips the check box, and its listener then shows or hides the
                // list.
                cb1.setChecked(!cb1.isChecked());
            }
        });

        aq.find(R.id.rl_pay).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cb2.setChecked(!cb2.isChecked());
            }
        });
        slv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same pay-way list that getOrderInfo handed to the
                // adapter.
                OrderInfo.PayWay pw = (OrderInfo.PayWay) orderInfo.getPaywayarray().get(position);
                aq.find(R.id.tv_pay).text(pw.getPaymentname());
                payway = pw.getPayment();
                paywayname = pw.getPaymentname();
                // The list is visible only while cb2 is checked, so flipping it here collapses the
                // list after a choice.
                cb2.setChecked(!cb2.isChecked());
                isOnlinePay = pw.getIfonlinepay();

            }
        });

        slv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OrderInfo.DeliverWay dw = orderInfo.getSendwayarray().get(position);
                aq.find(R.id.tv_deliver).text(dw.getShipmetname());
                deliverway = dw.getShipmet();
                delivername = dw.getShipmetname();
                cb1.setChecked(!cb1.isChecked());

                // The delivery way decides whether a fee applies, so the totals are recomputed
                // right away.
                isNeedDeliverFee = dw.getIfdisfeeamt();
                computeDeliverFee();

            }
        });

        aq.find(R.id.btn_ok).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submit();

            }
        });
    }

    private void getOrderInfo() {
        Global.getOrderInfo(this, new MStringCallback() {

            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(JSONObject data) {
                System.out.print("我的订单信息" + data);
                try {
                    String json = data.getString("data");
                    orderInfo = JsonUtils.parse2Obj(json, OrderInfo.class);

                    //配送方式,支付方式
                    slv1.setAdapter(new PayWayAdapter(OrderActivity.this, orderInfo.getPaywayarray()));
                    slv2.setAdapter(new DeliverWayAdapter(OrderActivity.this, orderInfo.getSendwayarray()));
                    // Restoring must come before computeDeliverFee so that a restored delivery
                    // choice decides the fee.
                    restoreSavedVariables(intent);
                    computeDeliverFee();


                    // Without a second note there is no notice to show.
                    if (orderInfo.getSubordmark2() == null) {
                        return;
                    }
                    Log.e("弹窗", orderInfo.getSubordmark2());
                    System.out.print("我的弹窗" + orderInfo.getSubordmark2());
                    String str = orderInfo.getSubordmark2();

                    String a = str.replace("\\n", "\n");
                    String aa = a.replace("\\r", "\n");
                    String b = aa.replace("\\t", "\n");
                    String c = b.replace("\\b", "\n");
                    String d = c.replace("\\f", "\n");

                    if (d != null) {
                        Log.d("弹窗", orderInfo.getSubordmark2());
                        // Literal backslash sequences such as "\\n" and "\\t", plus real carriage
                        // returns, all become newlines; for example the text a\nb is shown on two
                        // lines.
                        dialog = new OrderAlerDialog(OrderActivity.this, orderInfo.getSubordmark2().replace("\\n", "\n").replace("\\r", "\n").replace("\\t", "\n").
                                replace("\\b", "\n").replace("\r", "\n").replace("\\f", "\n"), new MDialogListener() {

                            @Override
                            public void onYes() {
                                // Held in a field so the listener can dismiss the same dialog it
                                // belongs to.
                                dialog.dismiss();
                            }

                            @Override
                            public void onNO() {
                            }

                        });
                        dialog.show();

                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();

                }

            }
        });
    }

    /**
     * Sums price times quantity and adds the fee only when a fee applies and the sum is below the
     * threshold. Example: 2×10.0 plus 1×5.5 gives 25.5; with a 30 threshold and a fee of 5 the
     * amount due is "30.50", while a sum of 30 or more gives a 0.00 fee. Requires list and
     * orderInfo to be non-null.
     */
    private void computeDeliverFee() {
        float total = 0f;
        for (Good g : list) {
            total += g.getNum() * g.getPrice();
        }
        if ("Y".equals(isNeedDeliverFee)) {
            if (total >= orderInfo.getFullamt()) {
                tvb2.setText("配送费用：￥0.00");
                totalPrice = df.format(total);
            } else {
                //需要配送费，且不免配送费，则
                tvb2.setText("配送费用：￥" + df.format(orderInfo.getDisfeeamt()));
                totalPrice = df.format(orderInfo.getDisfeeamt() + total);
            }
        } else {
            //如果不需要配送费
            tvb2.setText("配送费用：￥0.00");
            totalPrice = df.format(total);
        }

        // The threshold goes through NumberFomatUtils, while the other amounts use the two-decimal
        // df.
        tvb1.setText("订单确认后，满" + NumberFomatUtils.formatFloat(orderInfo.getFullamt()) + "元免配送费");
        tvb3.setText("商品总价：￥" + df.format(total));
        tvb4.setText("应付金额：￥" + totalPrice);
        tvb5.setText(orderInfo.getSubordmark1());
    }

    private void initTitlebar() {
        aq.find(R.id.titlebar_title).text("订单确认");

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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK replaces obj, even when the "address" extra is missing; in that case obj
        // becomes null while the old address text stays on screen.
        if (resultCode == RESULT_OK) {
            obj = (MyAddress) data.getSerializableExtra("address");

            if (obj != null) {
                aq.find(R.id.tv_name).text(obj.getContact());
                aq.find(R.id.tv_tel).visible().text(obj.getTelno());
                aq.find(R.id.tv_address).text(obj.getProvince() + obj.getCity() + obj.getDistrictq() + obj.getTown() + obj.getMark() + obj.getAddress()
                        + obj.getAddressno());
            }
        }
    }

    /**
     * Stores the docno and page in Global before the pay check. An error opens the order details;
     * a reply hands off to the SDK that matches the payment code. Any code other than "P1" or "P2"
     * does nothing, and the screen stays locked.
     */
    private void check(final String docno, final String money, final String title, final String payment) {
        Global.currentDocno = docno;
        Global.currentPage = 1;
        Global.paycheck(this, docno, money, payment, new MStringCallback() {

            @Override
            public void onError(Call call, Exception e) {

                islock = false;
                goTo(OrderDetailActivity.class, new Intent().putExtra("docno", docno));
                finish();

            }

            @Override
            public void onResponse(JSONObject data) {
                if ("P1".equals(payment)) {
                    // 调取支付宝支付
                    new PayUtils(mHandler).pay(title, docno, money, docno, OrderActivity.this);


                } else if ("P2".equals(payment)) {
                    // 调取微信支付
                    try {
                        String str = data.getString("data");
                        WXPayModel model = JsonUtils.parse2Obj(str, WXPayModel.class);

                        // Fully qualified because the imported simple name PayUtils already refers
                        // to the Alipay helper.
                        new com.wx.PayUtils(OrderActivity.this).pay(model);

                    } catch (JSONException e) {
                        // A malformed WeChat reply is only printed; the screen stays here with
                        // submission still locked.
                        e.printStackTrace();
                    }


                }
            }
        });
    }

}
