/*
 * Computes Halstead metrics for one resource, once, in the constructor, from its operator and
 * operand counts. It exposes them, together with the name, type and an optional chart image,
 * through get. Length and vocabulary give volume, unique and total counts give difficulty, and
 * volume times difficulty gives effort, from which time and bugs follow. Zero inputs are caught
 * before each division or log.
 */
package com.ez.report.application.reports.all;

import java.awt.Image;

/**
 * Halstead object for report
 *  
 * 
 */
public class Obj4HalsteadReport {

	
	public static final String COPYRIGHT =
			"\n\nLicensed Materials - Property of Example Corp.\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	
	
	

	private String resType;
	private String resName;
	private Integer oprNo;
	private Integer oprdNo;
	private Integer uniqueOprNo;
	private Integer uniqueOprdNo;
	private Double prgLength;
	private Double vocSize;
	private Double prgVolume;
	private Double diffLevel;
	private Double prgLevel;
	private Double effImplement;
	private Double timeImplement;
	private Double deliveredBugs;
	private Image spiderImg;
	
	public Obj4HalsteadReport(String resType, String resName, Integer oprNo, Integer oprdNo, Integer uniqueOprNo, Integer uniqueOprdNo){
		this.resType = resType;
		this.resName = resName;
		this.oprNo = oprNo;
		this.oprdNo = oprdNo;
		this.uniqueOprNo = uniqueOprNo;
		this.uniqueOprdNo = uniqueOprdNo;
		
		// All four counts must be non-null, because unboxing null throws. Worked example: N1=10,
		// N2=20, n1=4, n2=5 give length 30 and vocabulary 9.
		this.prgLength = new Double(oprNo + oprdNo);
		this.vocSize = new Double(uniqueOprNo + uniqueOprdNo);
		
		if(vocSize.doubleValue()==0){
			prgVolume = new Double(0);
		}else{
			// Volume is length times log base 2 of vocabulary: 30 * log2(9) ≈ 30 * 3.17 ≈ 95.1.
			prgVolume = new Double(prgLength.intValue() * Math.log(vocSize) / Math.log(2));
		}
		
		if(uniqueOprNo.doubleValue()==0 || uniqueOprdNo.doubleValue()==0){
			diffLevel = new Double(0);
		}else{
			// Difficulty is (n1/2) * (N2/n2): (4/2) * (20/5) = 8.
			diffLevel = new Double((uniqueOprNo/2.0)*(oprdNo.doubleValue()/uniqueOprdNo.doubleValue()));
		}
		
		if(diffLevel.doubleValue()==0){
			prgLevel = new Double(0);
		}else{
			// Level is the reciprocal of difficulty: 1/8 = 0.125.
			prgLevel = new Double(1/diffLevel);
		}
		
		this.effImplement = new Double(prgVolume * diffLevel);
		
		// Time divides effort by 18; effort is 95.1 * 8 ≈ 760.8, so time is about 42.3.
		this.timeImplement = new Double(effImplement / 18);
		
		if(effImplement.doubleValue()==0){
			deliveredBugs = new Double(0);
		}else{
			// exp(2·ln E / 3) equals E to the power 2/3, and the result is divided by 3000:
			// 760.8^(2/3) ≈ 83.3, giving about 0.028.
			deliveredBugs = new Double((Math.exp(2 * Math.log(effImplement)/3))/3000);
		}
	}

	
	
	public void setSpiderImg(Image spiderImg){
		this.spiderImg = spiderImg;
	}
	/**
	 * The keys type, name and spiderImg ignore case. The metric keys are case sensitive, since n
	 * and N, and n1 and N1, are different keys. An unknown key gives null, as does spiderImg
	 * before setSpiderImg is called.
	 */
	public Object get(String key){
		Object res = null;
		if(key.equalsIgnoreCase("type")){
			res = resType;
		}else if(key.equalsIgnoreCase("name")){
			res = resName;
		}else if(key.equals("n1")){
			res = uniqueOprNo;
		}else if(key.equals("n2")){
			res = uniqueOprdNo;
		}
		else if(key.equals("N1")){
			res = oprNo;
		}else if(key.equals("N2")){
			res = oprdNo;
		}else if(key.equals("N")){
			res = prgLength;
		}
		else if(key.equals("n")){
			res = vocSize;
		}else if(key.equals("V")){
			res = prgVolume;
		}
		else if(key.equals("D")){
			res = diffLevel;
		}else if(key.equals("L")){
			res = prgLevel;
		}else if(key.equals("E")){
			res = effImplement;
		}
		else if(key.equals("T")){
			res = timeImplement;
		}else if(key.equals("B")){
			res = deliveredBugs;
		}else if(key.equalsIgnoreCase("spiderImg")){
			res = spiderImg;
		}
		return res;
	}
}
