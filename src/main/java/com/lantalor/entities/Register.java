/*
 * Serializable row of a registration list: status name, fee, second-level department, name,
 * document number, visit type, time slot name and company name, all strings. Nothing is parsed or
 * validated, so regamt stays text and must be converted by the caller before any arithmetic.
 */
package com.lantalor.entities;

import java.io.Serializable;

/**
 * 挂号信息列表
 *
 */
public class Register implements Serializable {
	private String statusname;
	/**
	 * For example "12.50" needs Float.parseFloat or BigDecimal before it can be summed, giving
	 * 12.5.
	 */
	private String regamt;// 挂号费
	private String depttwoname;// 二级科室
	private String name;
	private String docno;// 挂号单号
	/**
	 * 分型
	 */
	private String outpatdesc;
	/**
	 * 预约时间段名称
	 */
	private String prodatename;//5:00
	/**
	 * 预约单位名称
	 */
	private String companyname;

	public String getDocno() {
		return docno;
	}

	public void setDocno(String docno) {
		this.docno = docno;
	}

	public String getStatusname() {
		return statusname;
	}

	public void setStatusname(String statusname) {
		this.statusname = statusname;
	}

	public String getDepttwoname() {
		return depttwoname;
	}

	public void setDepttwoname(String depttwoname) {
		this.depttwoname = depttwoname;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRegamt() {
		return regamt;
	}

	public void setRegamt(String regamt) {
		this.regamt = regamt;
	}

	public String getCompanyname() {
		return companyname;
	}

	public void setCompanyname(String companyname) {
		this.companyname = companyname;
	}

	public String getOutpatdesc() {
		return outpatdesc;
	}

	public void setOutpatdesc(String outpatdesc) {
		this.outpatdesc = outpatdesc;
	}

	public String getProdatename() {
		return prodatename;
	}

	public void setProdatename(String prodatename) {
		this.prodatename = prodatename;
	}
}
