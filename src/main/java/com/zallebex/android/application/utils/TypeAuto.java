/*
 * Converts the six post-type keys between their English identifiers and their Chinese labels, in
 * both directions.
 */
package com.zallebex.android.application.utils;

public class TypeAuto {
	
	//将类型换成中文文字
	public static String getTextType(String textType){
		
		// Null and unknown keys become "其他". getEnglishType has no entry for "其他" and turns it
		// into "undefined", so an unknown key does not survive the round trip.
		if("share".equals(textType)){
			   textType="分享";
		   }else if("experience".equals(textType)){
			   textType="经验";
		   }else if("vent".equals(textType)){
			   textType="吐槽";
		   }else if("subject".equals(textType)){
			   textType="话题";
		   }else if("discuss".equals(textType)){
			   textType="讨论";
		   }else if("askForHelp".equals(textType)){
			   textType="求助";
		   }else{
			   textType="其他";
		   }
		
		return textType;
	}
	
	//将类型换成英文
    public static String getEnglishType(String EnglishType){
		
    	// The reverse of getTextType for the six labels; for example, "吐槽" becomes "vent".
    	if("分享".equals(EnglishType)){
    		EnglishType="share";
		   }else if("经验".equals(EnglishType)){
			   EnglishType="experience";
		   }else if("吐槽".equals(EnglishType)){
			   EnglishType="vent";
		   }else if("话题".equals(EnglishType)){
			   EnglishType="subject";
		   }else if("讨论".equals(EnglishType)){
			   EnglishType="discuss";
		   }else if("求助".equals(EnglishType)){
			   EnglishType="askForHelp";
		   }else{
			   EnglishType="undefined";
		   }
		
		return EnglishType;
	}
	
}
