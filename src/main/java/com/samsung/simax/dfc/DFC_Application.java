/*
 * Keeps one process-wide instance that loads key/value settings from a properties file and hands
 * them out as strings, or as ints, floats and booleans that fall back to a caller's default. Call
 * setPropertyFile before any getter, or every lookup sees an empty table. A missing or unreadable
 * file is only printed and leaves whatever was loaded before in place. Because Properties.load
 * adds to the table, a second file merges into the first, and its keys overwrite matching ones.
 */
package com.samsung.simax.dfc;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

public class DFC_Application {
	
	/**
	 * Created when the class loads, so getInstance never returns null and needs no lazy check.
	 */
	private static DFC_Application dfcAppSingleton = new DFC_Application();
	private String applicationName = "";
	private Properties appProperties = new Properties();
	
	private DFC_Application(){
	}
	
	synchronized public static DFC_Application getInstance(){
		return dfcAppSingleton;
	}
	
	public void setPropertyFile(String filename){
		try (FileInputStream fStream = new FileInputStream(filename)) {
			appProperties.load(fStream);
		} catch (FileNotFoundException e) {
			System.out.println("Exception: Application Property File not Found - DFC_Application.setAppPropertyFile() - " + e.getMessage());
		} catch (IOException e) {
			System.out.println("Exception: Error reading file - DFC_Application.setAppPropertyFile() - " + e.getMessage());
		}
	}
	
	public String getProperty(String propName){	
		return appProperties.getProperty(propName);	
	}
	
	public int getPropertyAsInt(String propName, int defaultValue){
		int result = defaultValue;
		try{
			// A missing key gives null, and Integer.parseInt(null) throws NumberFormatException,
			// so it ends in the default, as does a value such as " 5" with spaces.
			result = Integer.parseInt(appProperties.getProperty(propName));
		}
		catch(NumberFormatException nfe){
			result = defaultValue;
		}
		
		return result;
	}
	
	public float getPropertyAsFloat(String propName, float defaultValue){
		float result = defaultValue;
		
		try{
			String propValue = appProperties.getProperty(propName);
			// Float.parseFloat throws NullPointerException on a missing property
			if(propValue != null){
				result = Float.parseFloat(propValue);
			}
		}
		catch(NumberFormatException nfe){
			result = defaultValue;			
		}
		
		return result;
	}
	
	public boolean getPropertyAsBoolean(String propName, boolean defaultValue){
		boolean result = defaultValue;
		try{
			String propValue = appProperties.getProperty(propName);
			// Only the exact lowercase strings change the result; "TRUE", "yes" or a missing key
			// all return defaultValue.
			if("true".equals(propValue)){
				result = true;
			}
			else if("false".equals(propValue)){
				result = false;
			}
		}
		catch(NumberFormatException nfe){
			result = defaultValue;			
		}
		return result;
	}
	
	public void setApplicationName(String appName){
		this.applicationName = appName;
	}
	
	public String getApplicationName(){
		return applicationName;
	}
}
