/*
 * Serializable record of one repair request and its handling: who accepted and worked it, when,
 * the result, timings, reason category and grades, plus a list of images. Every field is a string
 * except the image list, and every accessor just reads or writes one field, so no status change or
 * agreement between fields is enforced here.
 */
package com.lantalor.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class Fix implements Serializable{
	
    /**
     * Declared apart from the other fields but behaves the same: a plain string with no tie to
     * bxdeptname or bxtypename.
     */
    private String bxareaname;
    
    public String getBxareaname() {
		return bxareaname;
	}

	public void setBxareaname(String bxareaname) {
		this.bxareaname = bxareaname;
	}

	/**
	 * Stays null when no images were set; the class never creates the list itself.
	 */
	private ArrayList<ImgArray> imgarray; //图片组
	private String workusername;// 操作人姓名
	private String putdesc;// 维修结果
	private String bxdeptname;// 受理部门
	private String docno;// 受理编号
	private String bxtypename;// 维修工种
	private String putusername;// 受理人姓名
	/**
	 * Held as a free string; the setter accepts any value, so the single-letter codes listed are a
	 * convention the class does not check.
	 */
	private String status;// Ｓ：已受理 Ｗ：维修中、Ｔ：已完成、Ｇ：评价完成
	/**
	 * Also an unchecked string, so comparisons against these codes must use equals, not ==.
	 */
	private String txcode;// 1->报修报事 2->维修计划 3->绿化保洁……
	private String putdate;// 受理时间
	private String calldesc;// 报修事由
	private String putuser;// 受理人
	/**
	 * wrokvaliddesc and delaydesc are text, not numbers, so any arithmetic on hours needs parsing
	 * by the caller.
	 */
	private String wrokvaliddesc;// 有效工时
	private String delaydesc;// 延迟工时
	private String reason;// 原因类别编码
	private String reasonname;// 原因类别名称
	private String finishgrade;// 技术评价
	/**
	 * unfinishstate and finishstate are independent strings; nothing keeps them consistent with
	 * each other or with status.
	 */
	private String unfinishstate;// 1-工题未完成
	private String finishstate;// 工题完成状态
	private String workuser;// 操作人ID
	
	
	public ArrayList<ImgArray> getImgarray() {
		return imgarray;
	}

	public void setImgarray(ArrayList<ImgArray> imgarray) {
		this.imgarray = imgarray;
	}

	public String getWorkusername() {
		return workusername;
	}

	public void setWorkusername(String workusername) {
		this.workusername = workusername;
	}

	public String getPutdesc() {
		return putdesc;
	}

	public void setPutdesc(String putdesc) {
		this.putdesc = putdesc;
	}

	public String getBxdeptname() {
		return bxdeptname;
	}

	public void setBxdeptname(String bxdeptname) {
		this.bxdeptname = bxdeptname;
	}

	public String getDocno() {
		return docno;
	}

	public void setDocno(String docno) {
		this.docno = docno;
	}

	public String getBxtypename() {
		return bxtypename;
	}

	public void setBxtypename(String bxtypename) {
		this.bxtypename = bxtypename;
	}

	public String getPutusername() {
		return putusername;
	}

	public void setPutusername(String putusername) {
		this.putusername = putusername;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTxcode() {
		return txcode;
	}

	public void setTxcode(String txcode) {
		this.txcode = txcode;
	}

	public String getPutdate() {
		return putdate;
	}

	public void setPutdate(String putdate) {
		this.putdate = putdate;
	}

	public String getCalldesc() {
		return calldesc;
	}

	public void setCalldesc(String calldesc) {
		this.calldesc = calldesc;
	}

	public String getPutuser() {
		return putuser;
	}

	public void setPutuser(String putuser) {
		this.putuser = putuser;
	}

	public String getWrokvaliddesc() {
		return wrokvaliddesc;
	}

	public void setWrokvaliddesc(String wrokvaliddesc) {
		this.wrokvaliddesc = wrokvaliddesc;
	}

	public String getDelaydesc() {
		return delaydesc;
	}

	public void setDelaydesc(String delaydesc) {
		this.delaydesc = delaydesc;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getReasonname() {
		return reasonname;
	}

	public void setReasonname(String reasonname) {
		this.reasonname = reasonname;
	}

	public String getFinishgrade() {
		return finishgrade;
	}

	public void setFinishgrade(String finishgrade) {
		this.finishgrade = finishgrade;
	}

	public String getUnfinishstate() {
		return unfinishstate;
	}

	public void setUnfinishstate(String unfinishstate) {
		this.unfinishstate = unfinishstate;
	}

	public String getFinishstate() {
		return finishstate;
	}

	public void setFinishstate(String finishstate) {
		this.finishstate = finishstate;
	}

	public String getWorkuser() {
		return workuser;
	}

	public void setWorkuser(String workuser) {
		this.workuser = workuser;
	}

	/**
	 * Static nested so items can be created and serialized without a Fix instance; imgseq is a
	 * string, so ordering by it is lexical, for example "10" before "9", unless parsed first.
	 */
	public static class ImgArray implements Serializable{
		private String imgurl;
		private String imgseq;
		public String getImgurl() {
			return imgurl;
		}
		public void setImgurl(String imgurl) {
			this.imgurl = imgurl;
		}
		public String getImgseq() {
			return imgseq;
		}
		public void setImgseq(String imgseq) {
			this.imgseq = imgseq;
		}
    	
    }
}
