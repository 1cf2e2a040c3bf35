/*
 * Order submission settings: a free-shipping threshold and a delivery fee as floats, two text
 * notes, and three lists of delivery ways, payment ways and contact phones, each item a static
 * nested class. Accessors only store and return values; no fee is computed here, so comparing an
 * order total against fullamt and applying disfeeamt is left to callers.
 */
package com.lantalor.entities;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 提交订单时候的订单基本信息
 *
 */
public class OrderInfo {
	/**
	 * Both amounts are float and default to 0.0 when never set, so a zero threshold and an unset
	 * one look the same.
	 */
	private float fullamt; // 指定某金额以上包邮,适用于限时抢购
	private float disfeeamt; // 实际所需运费,适用于限时抢购
	private String subordmark1;// 限时购商品描述
	private String subordmark2;// 限时购的服务范围
	/**
	 * Lists are stored by reference as given and may be null; getters return the same list
	 * objects.
	 */
	private ArrayList<DeliverWay> sendwayarray;
	private ArrayList<PayWay> paywayarray;// 提交订单支付方式
	private ArrayList<TelArray> telarray;// 提交订单联系热线

	public String getSubordmark1() {
		return subordmark1;
	}

	public void setSubordmark1(String subordmark1) {
		this.subordmark1 = subordmark1;
	}

	public String getSubordmark2() {
		return subordmark2;
	}

	public void setSubordmark2(String subordmark2) {
		this.subordmark2 = subordmark2;
	}

	public float getDisfeeamt() {
		return disfeeamt;
	}

	public void setDisfeeamt(float disfeeamt) {
		this.disfeeamt = disfeeamt;
	}

	public float getFullamt() {
		return fullamt;
	}

	public void setFullamt(float fullamt) {
		this.fullamt = fullamt;
	}

	public ArrayList<PayWay> getPaywayarray() {
		return paywayarray;
	}

	public void setPaywayarray(ArrayList<PayWay> paywayarray) {
		this.paywayarray = paywayarray;
	}

	public ArrayList<DeliverWay> getSendwayarray() {
		return sendwayarray;
	}

	public void setSendwayarray(ArrayList<DeliverWay> sendwayarray) {
		this.sendwayarray = sendwayarray;
	}

	

	public ArrayList<TelArray> getTelarray() {
		return telarray;
	}

	public void setTelarray(ArrayList<TelArray> telarray) {
		this.telarray = telarray;
	}

	/**
	 * 支付方式
	 */
	public static class PayWay implements Serializable {
		private String payment; // 支付类型编码
		private String iconurl;// 支付方式图标URL
		/**
		 * ifonlinepay is an unchecked string; the class gives it no fixed values.
		 */
		private String ifonlinepay;
		private String paymentname; // 支付类型名称

		public String getIfonlinepay() {
			return ifonlinepay;
		}

		public void setIfonlinepay(String ifonlinepay) {
			this.ifonlinepay = ifonlinepay;
		}

		public String getPayment() {
			return payment;
		}

		public void setPayment(String payment) {
			this.payment = payment;
		}

		public String getPaymentname() {
			return paymentname;
		}

		public void setPaymentname(String paymentname) {
			this.paymentname = paymentname;
		}

		public String getIconurl() {
			return iconurl;
		}

		public void setIconurl(String iconurl) {
			this.iconurl = iconurl;
		}

	}

	/**
	 * 配送方式
	 */
	public static class DeliverWay implements Serializable {
		private String shipmet; // 配送方式编码
		private String iconurl;// 配送方式图标URL
		/**
		 * Compare with equals against "N" or "Y"; a null or any other value matches neither.
		 */
		private String ifdisfeeamt;// 是否包邮:N->不包邮 Y->包邮
		private String shipmetname; // 配送方式名称

		public String getIfdisfeeamt() {
			return ifdisfeeamt;
		}

		public void setIfdisfeeamt(String ifdisfeeamt) {
			this.ifdisfeeamt = ifdisfeeamt;
		}

		public String getShipmet() {
			return shipmet;
		}

		public void setShipmet(String shipmet) {
			this.shipmet = shipmet;
		}

		public String getShipmetname() {
			return shipmetname;
		}

		public void setShipmetname(String shipmetname) {
			this.shipmetname = shipmetname;
		}

		public String getIconurl() {
			return iconurl;
		}

		public void setIconurl(String iconurl) {
			this.iconurl = iconurl;
		}
	}

	/**
	 * Each phone is wrapped in its own object, so a list of numbers is read by calling getTelphone
	 * on every element.
	 */
	public static class TelArray implements Serializable{
		private String telphone; // 联系电话

		public String getTelphone() {
			return telphone;
		}

		public void setTelphone(String telphone) {
			this.telphone = telphone;
		}

	}
}
