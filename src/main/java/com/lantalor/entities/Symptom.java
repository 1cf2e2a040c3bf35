/*
 * Holds one symptom's code and name plus a selection flag that starts false and changes only
 * through setIsChecked; the code and name never affect the flag.
 */
package com.lantalor.entities;

/**
 * 症状
 *
 */
public class Symptom {
	private String symptom;
	private String symptomname;//发热,
	private boolean isChecked;//该类是否选择了
	
	public boolean isChecked() {
		return isChecked;
	}
	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	
	public String getSymptom() {
		return symptom;
	}
	public void setSymptom(String symptom) {
		this.symptom = symptom;
	}
	public String getSymptomname() {
		return symptomname;
	}
	public void setSymptomname(String symptomname) {
		this.symptomname = symptomname;
	}
}
