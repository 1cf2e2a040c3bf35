/*
 * Serializable holder for one family member entry: head, name, relation name, id code, phone and a
 * separate medguid, each a plain string with a getter and setter.
 */
package com.lantalor.entities;

import java.io.Serializable;

public class Family implements Serializable{
	private String head;
	private String medguid;
	public String getMedguid() {
		return medguid;
	}
	public void setMedguid(String medguid) {
		this.medguid = medguid;
	}
	private String perrelname;
	private String name;
	private String idcode;
	private String telno;
	
	/**
	 * Sets five of the six fields; medguid stays null until setMedguid is called, since no
	 * constructor takes it.
	 */
	public Family(String head, String perrelname, String name, String idcode,
			String telno) {
		super();
		this.head = head;
		this.perrelname = perrelname;
		this.name = name;
		this.idcode = idcode;
		this.telno = telno;
	}
	/**
	 * Leaves every field null, for code that fills the object through setters.
	 */
	public Family() {
		super();
	}
	public String getHead() {
		return head;
	}
	public void setHead(String head) {
		this.head = head;
	}
	public String getPerrelname() {
		return perrelname;
	}
	public void setPerrelname(String perrelname) {
		this.perrelname = perrelname;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getIdcode() {
		return idcode;
	}
	public void setIdcode(String idcode) {
		this.idcode = idcode;
	}
	public String getTelno() {
		return telno;
	}
	public void setTelno(String telno) {
		this.telno = telno;
	}
	
	
}
