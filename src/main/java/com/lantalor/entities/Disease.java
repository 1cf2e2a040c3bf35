/*
 * Read-only disease entry; with no setters or constructor arguments, both fields stay null unless
 * filled by reflection.
 */
package com.lantalor.entities;

/**
 * 可能疾病
 */
public class Disease {
	private String disease;// 疾病编码,详情按它查询
	private String diseasename;// 疾病名称

	public String getDisease() {
		return disease;
	}

	public String getDiseasename() {
		return diseasename;
	}
}
