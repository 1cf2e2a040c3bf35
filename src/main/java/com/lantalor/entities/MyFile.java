/*
 * Plain holder for one document entry: a compact date, a title, a formatted date and an id, all
 * strings. docdate and datedesc are stored separately, so nothing keeps the two date forms in
 * step.
 */
package com.lantalor.entities;

public class MyFile {

	private String docdate; //"131112", 时间
	private String doctitle;//病例,类型
	private String datedesc;//"2013-11-12",日期样式
	private String docguid;//档号
	
	public String getDocguid() {
		return docguid;
	}
	public void setDocguid(String docguid) {
		this.docguid = docguid;
	}
	public String getDatedesc() {
		return datedesc;
	}
	public void setDatedesc(String datedesc) {
		this.datedesc = datedesc;
	}
	public String getDocdate() {
		return docdate;
	}
	public void setDocdate(String docdate) {
		this.docdate = docdate;
	}
	public String getDoctitle() {
		return doctitle;
	}
	public void setDoctitle(String doctitle) {
		this.doctitle = doctitle;
	}
	
}
