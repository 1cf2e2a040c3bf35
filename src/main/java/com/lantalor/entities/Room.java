/*
 * Serializable department entry holding an id and a name as strings.
 */
package com.lantalor.entities;

import java.io.Serializable;

/**
 * 科室对象
 * 
 */
public class Room implements Serializable {
	/**
	 * 科室名称
	 */
	private String deptonename; // 科室名称
	/**
	 * 科室id
	 */
	private String deptone; // 科室id

	/**
	 * Takes the id first and the name second, the reverse of the field order; swapping the
	 * arguments compiles but stores each value in the wrong field.
	 */
	public Room(String deptone, String deptonename) {
		super();
		this.deptone = deptone;
		this.deptonename = deptonename;
	}

	public Room() {
		super();
	}

	public String getDeptone() {
		return deptone;
	}

	public void setDeptone(String deptone) {
		this.deptone = deptone;
	}

	public String getDeptonename() {
		return deptonename;
	}

	public void setDeptonename(String deptonename) {
		this.deptonename = deptonename;
	}
}
