/*
 * Serializable availability record for one second-level department: code and name, a has-number
 * flag, company name, time-slot code and name, visit type text and fee. All eight fields are
 * strings set and read independently, so ifhavenum and regamt must be interpreted by the caller.
 */
package com.lantalor.entities;

import java.io.Serializable;

public class RoomDetail implements Serializable {
	private String depttwoname; // 二级科室名称
	private String depttwo; // 二级科室
	/**
	 * A string flag, not a boolean; an unset value is null rather than false, so checks must
	 * handle null.
	 */
	private String ifhavenum;// 是否有号
	private String companyname;//预约单位名称
	/**
	 * prodate and prodatename match the two fields of ProDate, but this class holds no ProDate
	 * reference, so the pair is kept in step only by whoever sets them.
	 */
	private String prodate;//时间段编码
	private String prodatename;//预约时间段名称
	private String outpatdesc;//"普通门诊"
	private String regamt;//挂号费

	public String getDepttwo() {
		return depttwo;
	}

	public void setDepttwo(String depttwo) {
		this.depttwo = depttwo;
	}

	public String getDepttwoname() {
		return depttwoname;
	}

	public void setDepttwoname(String depttwoname) {
		this.depttwoname = depttwoname;
	}

	public String getIfhavenum() {
		return ifhavenum;
	}

	public void setIfhavenum(String ifhavenum) {
		this.ifhavenum = ifhavenum;
	}

	public String getCompanyname() {
		return companyname;
	}

	public void setCompanyname(String companyname) {
		this.companyname = companyname;
	}

	public String getProdate() {
		return prodate;
	}

	public void setProdate(String prodate) {
		this.prodate = prodate;
	}

	public String getProdatename() {
		return prodatename;
	}

	public void setProdatename(String prodatename) {
		this.prodatename = prodatename;
	}

	public String getOutpatdesc() {
		return outpatdesc;
	}

	public void setOutpatdesc(String outpatdesc) {
		this.outpatdesc = outpatdesc;
	}

	public String getRegamt() {
		return regamt;
	}

	public void setRegamt(String regamt) {
		this.regamt = regamt;
	}
}
