/*
 * Pairs a relation code with its display name as two plain strings, each with a getter and setter;
 * neither is checked.
 */
package com.lantalor.entities;

public class Relationship {
	private String perrelname;//关系名称,如"子女"
	private String perrel;//关系编码
	
	public String getPerrelname() {
		return perrelname;
	}
	public void setPerrelname(String perrelname) {
		this.perrelname = perrelname;
	}
	public String getPerrel() {
		return perrel;
	}
	public void setPerrel(String perrel) {
		this.perrel = perrel;
	}
	
}
