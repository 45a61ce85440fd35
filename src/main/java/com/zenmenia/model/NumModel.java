/*
 * Serializable set of message and per-type counters.
 */
package com.zenmenia.model;

import java.io.Serializable;
import java.util.Map;

public class NumModel implements Serializable{
	private static final long serialVersionUID = 1L;
	public int msgNum;
	public Map<String, Integer> numTypeMap;
	private int otherNum;
	private int otherMoreNum;
	public int getByType(String key){
		Integer integer = numTypeMap.get(key);
		// Missing keys count as zero. numTypeMap must already be set, both here and in
		// setOtherMoreNum.
		return (integer==null?0:integer);
	}
	public void setOtherNum(int otherNum) {
		this.otherNum = otherNum;
	}
	public void setOtherMoreNum(int otherMoreNum) {
		this.otherMoreNum = otherMoreNum;
		// Mirrors the value into the map, so getByType("othermore") returns it; setOtherNum has no
		// such mirror.
		numTypeMap.put("othermore", otherMoreNum);
	}
	public int otherNum(){
		return otherNum;
	}
	public int otherMoreNum(){
		return otherMoreNum;
	}
	
	public NumModel() {
	}
}
