/*
 * Serializable bundle of two phone lists, each entry wrapped in a one-field static nested class;
 * the two lists are independent and either may be null until set.
 */
package com.lantalor.entities;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 热线电话,封装了医院的常用电话和急救的电话
 * 
 */
public class HotLine implements Serializable {
	/**
	 * 医院的常用电话
	 */
	private ArrayList<Emergency1> emergencylist; // 医院的常用电话,由于返回的是数组,那么就使用类封装
	private ArrayList<Emergency2> medicaltellist;// 医院急救电话

	public ArrayList<Emergency2> getMedicaltellist() {
		return medicaltellist;
	}

	public void setMedicaltellist(ArrayList<Emergency2> medicaltellist) {
		this.medicaltellist = medicaltellist;
	}

	public ArrayList<Emergency1> getEmergencylist() {
		return emergencylist;
	}

	public void setEmergencylist(ArrayList<Emergency1> emergencylist) {
		this.emergencylist = emergencylist;
	}

	/**
	 * Emergency2 and Emergency1 are both static and Serializable, which serializing the HotLine
	 * lists requires, since a non-serializable element would throw NotSerializableException; each
	 * holds one string.
	 */
	public static class Emergency2 implements Serializable {
		private String medicaltel;

		public String getMedicaltel() {
			return medicaltel;
		}

		public void setMedicaltel(String medicaltel) {
			this.medicaltel = medicaltel;
		}
	}

	public static class Emergency1 implements Serializable {
		private String emergency;

		public String getEmergency() {
			return emergency;
		}

		public void setEmergency(String emergency) {
			this.emergency = emergency;
		}
	}
}
