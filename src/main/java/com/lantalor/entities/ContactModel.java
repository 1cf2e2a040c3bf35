/*
 * Pairs a list of Dept parents with a parallel list of Member lists, one slot per parent, so index
 * i of childlist holds the members of parentlist entry i.
 */
package com.lantalor.entities;

import java.util.ArrayList;

public class ContactModel {
	private ArrayList<Dept> parentlist;
	private ArrayList<ArrayList<Member>> childlist;

	public ContactModel(ArrayList<Dept> parentlist) {
		this.parentlist = parentlist;

		// Filling one null per parent gives the list its full size up front, so setChild can use
		// set(index) and slots not yet loaded read back as null.
		childlist = new ArrayList<ArrayList<Member>>(parentlist.size());

		for (int i = 0; i < parentlist.size(); i++) {
			childlist.add(null);
		}
	}

	public ArrayList<ArrayList<Member>> getChildlist() {
		return childlist;
	}

	public void setChildlist(ArrayList<ArrayList<Member>> childlist) {
		this.childlist = childlist;
	}

	public ArrayList<Dept> getParentlist() {
		return parentlist;
	}

	public void setParentlist(ArrayList<Dept> parentlist) {
		this.parentlist = parentlist;

		childlist = new ArrayList<ArrayList<Member>>(parentlist.size());

		for (int i = 0; i < parentlist.size(); i++) {
			childlist.add(null);
		}
	}

	/**
	 * The index must be below childlist's size, which is the parent count from the constructor or
	 * the last setParentlist, else ArrayList.set throws IndexOutOfBoundsException.
	 */
	public void setChild(int index, ArrayList<Member> list) {
		this.childlist.set(index, list);
	}
}
