/*
 * Reads an object's public fields by reflection and keys each value by its Gson SerializedName
 * value when annotated, otherwise by the field name. objectToMap collects the non-null values into
 * a HashMap; createGetPara appends them to a path as a URL-encoded query string.
 */
package com.belrevex.teamun.util;

import com.google.gson.annotations.SerializedName;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class JsonHelp {
	
	public static Map<String,Object> objectToMap(Object object){
	    Map<String, Object> map = new HashMap<String, Object>();
	    if(object!=null){
	    	Class<?> claz = object.getClass();
	    	// getFields returns public fields only, inherited public ones included; private fields
	    	// never appear.
	    	Field[] fields = claz.getFields();
	    	if(fields!=null && fields.length > 0){
				for(int i=0;i<fields.length;i++){
					try {
						String key = null;
						if(fields[i].isAnnotationPresent(SerializedName.class)){
							SerializedName serializedname = fields[i].getAnnotation(SerializedName.class);
							key = serializedname.value();
						}else{
							key = fields[i].getName();
						}
						if(key == null){
							key = "";
						}
						Object value = fields[i].get(object);
						// Null values are skipped, so unset fields produce no map entry.
						if(value != null){
							map.put(key, value);
						}
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
	    	}
	    }
	    return map;
	}
	
	/**
	 * 将文件路径和参数拼装成网络路径的形式
	 */
	public static String createGetPara(String path,Object para){
		String url=path;
		int j = 0;
		if(para!=null){
	    	Class<?> claz = para.getClass();
	    	Field[] fields = claz.getFields();
	    	if(fields!=null && fields.length > 0){
	    		try {
					// The first loop finds the first non-null field, writes it after "?", and
					// breaks, leaving j at that index.
					for( j=0;j<fields.length;j++){
						String key = null;
						if(fields[j].get(para)!=null){
							if(fields[j].isAnnotationPresent(SerializedName.class)){
								SerializedName serializedname = fields[j].getAnnotation(SerializedName.class);
								key = serializedname.value();
							}else{
								key = fields[j].getName();
							}
							if(key != null){
								url=url+"?"+key+"="+URLEncoder.encode(fields[j].get(para).toString(), "UTF-8");
								break;
							}
						}
					}
					
				// Continues after j with "&"; if no field was non-null, j equals fields.length,
				// this loop never runs, and path comes back unchanged.
				for(int i=j+1;i<fields.length;i++){
					String key = null;
					if(fields[i].get(para)!=null){
						if(fields[i].isAnnotationPresent(SerializedName.class)){
							SerializedName serializedname = fields[i].getAnnotation(SerializedName.class);
							key = serializedname.value();
						}else{
							key = fields[i].getName();
						}
						if(key == null){
							key = "";
						}
						url=url+"&"+key+"="+URLEncoder.encode(fields[i].get(para).toString(), "UTF-8");
					}
				}
	    		} catch (IllegalArgumentException e) {
				e.printStackTrace();
			  } catch (IllegalAccessException e) {
				e.printStackTrace();
			  } catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			  }
	    	}
		}
	    return url; 
	}
		
}
