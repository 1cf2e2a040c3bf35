/*
 * Holds one order: number, status, title, the amounts for goods, discount and delivery, contact
 * and address, order time, shipping and payment names and a note. Two nested lists hang off it:
 * the goods in the order, each with name, unit price, count and image, and the actions the order
 * allows, each a command with its button label. With no setters, everything stays at default
 * values unless filled by reflection.
 */
package com.lantalor.entities;

import java.util.ArrayList;

/**
 * 我的订单
 */
public class Order {
	private String docno;// 订单编号
	private String status;// 订单状态
	private String title;// 订单标题,支付时的商品名
	/**
	 * The three amounts are stored apart; this class computes no payable total from them.
	 */
	private float money;// 商品总价
	private float retamt;// 减免金额
	private float disfeeamt;// 配送费用
	private String mobilephone;// 联系电话
	private String address;// 收货地址
	private String appdate;// 下单时间
	private String shipmetname;// 配送方式名称
	private String paymentname;// 支付方式名称
	private String bz;// 备注
	/**
	 * Both lists stay null when nothing fills them, so callers must check before iterating.
	 */
	private ArrayList<GoodArray> goodarray;// 订单中的商品
	private ArrayList<CanDoArray> candoarray;// 可以执行的操作

	public String getDocno() {
		return docno;
	}

	public String getStatus() {
		return status;
	}

	public String getTitle() {
		return title;
	}

	public float getMoney() {
		return money;
	}

	public float getRetamt() {
		return retamt;
	}

	public float getDisfeeamt() {
		return disfeeamt;
	}

	public String getMobilephone() {
		return mobilephone;
	}

	public String getAddress() {
		return address;
	}

	public String getAppdate() {
		return appdate;
	}

	public String getShipmetname() {
		return shipmetname;
	}

	public String getPaymentname() {
		return paymentname;
	}

	public String getBz() {
		return bz;
	}

	/**
	 * Returns the stored list itself, so changes made by a caller change this order.
	 */
	public ArrayList<GoodArray> getGoodarray() {
		return goodarray;
	}

	public ArrayList<CanDoArray> getCandoarray() {
		return candoarray;
	}

	/**
	 * 订单中的一种商品
	 */
	public static class GoodArray {
		private String parentname;// 商品名称
		private float price;// 单价
		/**
		 * A count of zero when the field is not filled, since int fields default to 0.
		 */
		private int num;// 数量
		private String iamgeurl;// 商品图片

		public String getParentname() {
			return parentname;
		}

		public float getPrice() {
			return price;
		}

		public int getNum() {
			return num;
		}

		public String getIamgeurl() {
			return iamgeurl;
		}
	}

	/**
	 * 订单可执行的操作:cando为命令,candoname为按钮文字
	 */
	public static class CanDoArray {
		private String cando;
		private String candoname;

		public String getCando() {
			return cando;
		}

		public String getCandoname() {
			return candoname;
		}
	}
}
