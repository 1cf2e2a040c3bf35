/*
 * Renders orders as rows with the order number, a coloured status, the total item quantity, a
 * formatted amount, up to three product images and one button per allowed action. The constructor
 * builds a formatter and layout params that every row shares. Because row views are recycled,
 * getView binds the holder and then lets addPics and addBtns clear and rebuild the dynamic
 * children each time. Each action button maps its command string to one OrderListener method,
 * passing the command, the order's docno and the row position.
 */
package com.lantalor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adonis.ui.NetImageView;
import com.tellelin.framework.utils.DensityUtil;
import com.lantalor.entities.Order;
import com.rentatec.thm.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class OrderAdapter extends BaseAdapter {

	private ArrayList<Order> list;
	private Context context;
	/**
	 * Pattern "0.00" always prints two decimals: 12.5 becomes "12.50" and 3 becomes "3.00". Extra
	 * digits are rounded with DecimalFormat's default HALF_EVEN mode.
	 */
	private DecimalFormat df;
	private LinearLayout.LayoutParams lp, lp2;
	private OrderListener listener;
	private LayoutInflater li;

	public OrderAdapter(Context context, ArrayList<Order> list,OrderListener listener) {
		if (list == null)
			this.list = new ArrayList<>();
		else
			this.list = list;
		this.listener = listener;
		this.context = context;
		df = new DecimalFormat("0.00");
		// lp makes each product image DensityUtil.dip2px(context, 60) wide and high, with a right
		// margin from the same helper at 5. lp2 gives buttons wrap-content width, a height from
		// the helper at 30, and margins on both sides at 5.
		lp = new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 60),
				DensityUtil.dip2px(context, 60));
		lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				DensityUtil.dip2px(context, 30));
		lp.setMargins(0, 0, DensityUtil.dip2px(context, 5), 0);
		lp2.setMargins(DensityUtil.dip2px(context, 5), 0, DensityUtil.dip2px(context, 5), 0);
		// Kept for addBtns, which inflates a new button for every action on every bind.
		li=LayoutInflater.from(context);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_myorder, null);
			vh.tvOrderNo = (TextView) convertView.findViewById(R.id.tv_orderno);
			vh.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
			vh.llCenter = (LinearLayout) convertView
					.findViewById(R.id.ll_center_container);
			vh.llBtnContainer = (LinearLayout) convertView
					.findViewById(R.id.ll_btncontainter);
			vh.tvNum = (TextView) convertView.findViewById(R.id.tv_num);
			vh.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		final Order obj = list.get(position);
		vh.tvOrderNo.setText("订单编号："+obj.getDocno());
		String status=obj.getStatus();
		// Any status other than this exact literal is shown in purple, RGB(165,116,176). Only the
		// literal itself is shown in red, RGB(255,0,0). equals is called on status, so status must
		// be non-null.
		if(!status.equals("已支付")){
			vh.tvStatus.setText(status);
			vh.tvStatus.setTextColor(Color.rgb(165,116,176));
		}else{
			vh.tvStatus.setText(status);
			vh.tvStatus.setTextColor(Color.rgb(255,0,0));
		}
		
		vh.tvStatus.setText(obj.getStatus());
		vh.tvNum.setText(computeGoodsCount(obj.getGoodarray()));
		vh.tvPrice.setText("￥"+df.format(obj.getMoney()));
		addPics(vh.llCenter, obj.getGoodarray());
		addBtns(vh.llBtnContainer, obj,position);
		return convertView;
	}
	
	/**
	 * Sums getNum over the entries rather than counting them. For example, two entries with nums 2
	 * and 3 give "5件商品". A null list returns the zero text early, and an empty list also reaches 0
	 * through the loop.
	 */
	private String computeGoodsCount(ArrayList<Order.GoodArray> list){
		if (list == null)
			return "0件商品";
		int count=0;
		for(Order.GoodArray a:list){
			count+=a.getNum();
		}
		return count+"件商品";
	}
	
	
	private void addPics(LinearLayout llCenter,ArrayList<Order.GoodArray> list){
		// The container belongs to a recycled row, so without clearing it would keep images from
		// the order shown there before.
		llCenter.removeAllViews();
		if(list==null)
			return;
		for(int i=0;i<list.size();i++){
			// With five goods, indices 0, 1 and 2 are added, and the loop breaks when i reaches 3.
			if(i>2)//最多显示三张图片
				break;
			Order.GoodArray gd=list.get(i);
			NetImageView net=new NetImageView(context, gd.getIamgeurl());
			net.setLayoutParams(lp);
			llCenter.addView(net);
		}
	}
	private void addBtns(LinearLayout llBtnContainer,final Order order,final int position){
		// Cleared for the same recycling reason as the images. A null candoarray leaves the
		// container empty, with no buttons.
		llBtnContainer.removeAllViews();
		ArrayList<Order.CanDoArray> candoarray=order.getCandoarray();
		if(candoarray==null)
			return;
		for(int i=0;i<candoarray.size();i++){
			final  Order.CanDoArray canDo=candoarray.get(i);
			// Inflated with no parent each time, so lp2 is what sets the button's size and
			// margins.
			Button btn=(Button)li.inflate(R.layout.btn_myorder, null);
			btn.setLayoutParams(lp2);
			btn.setText(canDo.getCandoname());
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Commands are matched exactly. A command outside the five listed still gets a
					// button, but clicking it calls nothing. "shopinfo" is routed to
					// onOrderTelCancel.
					String command=canDo.getCando();
					if("paycheck".equals(command))
						listener.onOrderPay(command,order.getDocno(),position);
					else if("docnodelete".equals(command))
						listener.onOrderDel(command,order.getDocno(),position);
					else if("shopinfo".equals(command))
						listener.onOrderTelCancel(command,order.getDocno(),position);
					else if("docnoarrive".equals(command))
						listener.onOrderArrive(command,order.getDocno(),position);
					else if("docnocancel".equals(command))
						listener.onOrderCancel(command,order.getDocno(),position);
				}
			});
			llBtnContainer.addView(btn);
		}
	}

	public static class ViewHolder {
		TextView tvOrderNo, tvStatus, tvNum, tvPrice;
		LinearLayout llCenter, llBtnContainer;
	}
	/**
	 * Each method receives the command that chose it, the order's docno and the position bound
	 * when the row was built. The adapter changes nothing itself, so updating or removing the
	 * order is up to the implementer.
	 */
	public interface OrderListener{
		void onOrderPay(String nextStep,String docNo,int position);
		void onOrderDel(String nextStep,String docNo,int position);
		void onOrderTelCancel(String nextStep,String docNo,int position);
		void onOrderArrive(String nextStep,String docNo,int position);
		void onOrderCancel(String nextStep,String docNo,int position);
	}
}
