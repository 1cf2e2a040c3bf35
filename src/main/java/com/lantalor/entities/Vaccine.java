/*
 * Serializable holder for one vaccination record, keeping every field as a plain String: vaccine
 * name, date, applicable age, dose values, a community-activity link and vacseq. The getters and
 * setters pass values in and out with no parsing or validation, so null and empty values go
 * through unchanged.
 */
package com.lantalor.entities;

import java.io.Serializable;

/**
 * 孕产信息的疫苗接种详情
 */
public class Vaccine implements Serializable {

	private String vaccinename;//疫苗名称
	
	private String vaccinedate;//接种日期
	
	private String vacage;//适种年龄

	private String lnodose;//接种剂数
	
	private String activitylink;//社区活动

	
	public String getVacseq() {
		return vacseq;
	}

	public void setVacseq(String vacseq) {
		this.vacseq = vacseq;
	}

	/**
	 * Stored separately from lnodose; setting one never changes the other.
	 */
	private String vacseq;//接种剂数

	public String getVaccinename() {
		return vaccinename;
	}

	public void setVaccinename(String vaccinename) {
		this.vaccinename = vaccinename;
	}

	public String getVaccinedate() {
		return vaccinedate;
	}

	public void setVaccinedate(String vaccinedate) {
		this.vaccinedate = vaccinedate;
	}

	public String getVacage() {
		return vacage;
	}

	public void setVacage(String vacage) {
		this.vacage = vacage;
	}

	public String getLnodose() {
		return lnodose;
	}

	public void setLnodose(String lnodose) {
		this.lnodose = lnodose;
	}

	public String getActivitylink() {
		return activitylink;
	}

	public void setActivitylink(String activitylink) {
		this.activitylink = activitylink;
	}
	
	
}
