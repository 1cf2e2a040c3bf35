/*
 * Holds one disease's detail record as eight independent string fields, each read and written
 * through a matching getter and setter; nothing is computed, checked or kept in sync between them,
 * so any field stays null until set.
 */
package com.lantalor.entities;

/**
 * 疾病的详细信息
 *
 */
public class DiseaseDetail {
	/**
	 * disease and diseasename are separate fields with no tie between them, so callers that need
	 * both must set both.
	 */
	private String disease;
	private String diseasename;
	private String diseasesym;
	private String diseasedesc;
	private String diseaseeti;
	private String diseasetre;
	private String diseasemed;
	/**
	 * divname is set and read on its own; no other field depends on it.
	 */
	private String divname;
    public String getDivname() {
		return divname;
	}
	public void setDivname(String divname) {
		this.divname = divname;
	}
	public String getDiseasetre() {
		return diseasetre;
	}
	public void setDiseasetre(String diseasetre) {
		this.diseasetre = diseasetre;
	}
	public String getDiseasedesc() {
		return diseasedesc;
	}
	public void setDiseasedesc(String diseasedesc) {
		this.diseasedesc = diseasedesc;
	}
	public String getDiseasesym() {
		return diseasesym;
	}
	public void setDiseasesym(String diseasesym) {
		this.diseasesym = diseasesym;
	}
	public String getDiseasename() {
		return diseasename;
	}
	public void setDiseasename(String diseasename) {
		this.diseasename = diseasename;
	}
	public String getDisease() {
		return disease;
	}
	public void setDisease(String disease) {
		this.disease = disease;
	}
	public String getDiseasemed() {
		return diseasemed;
	}
	public void setDiseasemed(String diseasemed) {
		this.diseasemed = diseasemed;
	}
	public String getDiseaseeti() {
		return diseaseeti;
	}
	public void setDiseaseeti(String diseaseeti) {
		this.diseaseeti = diseaseeti;
	}
	
	
}
