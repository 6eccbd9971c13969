/*
 * Keeps one shared map from string keys to double values, loaded from the semicolon-separated file
 * at ClimaqHConfig.BAU_VALUE_PATH. getInstance creates the single instance on its first call.
 * importFromCSV then loads that instance: it skips the header line and stores column one as the
 * key and column two as the value for each later line.
 */
package org.evlazo.climaqh.model.defaultValues.repos;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import javax.xml.bind.annotation.XmlElement;

import org.evlazo.climaqh.ClimaqHConfig;

public class BAURepository {
	
	@XmlElement
	private Map<String, Double> bauMap = new HashMap<>();
		
	private static BAURepository instance;  
	
	//private constructor to avoid client applications using the constructor  
	private BAURepository(){} 
	
	
	public static BAURepository getInstance(){  
	    if(instance == null){  
	    	instance = new BAURepository();
	    }  
	    return instance;  
	}  
	
	public Map<String, Double> getBAUMap() {
		return bauMap;
	}
	
	public void setBAUMap(Map<String, Double> bauMap) {
		this.bauMap = bauMap;
	}
	
	
	/**
	 * 
	 * Imports values from the BAU file
	 * 
	 * @return the shared repository instance
	 */
	public static BAURepository importFromCSV() {
		// Repeated imports add to the same map, so keys in the file are overwritten and all other
		// keys remain.
		BAURepository result = BAURepository.getInstance();
		result.init();
		return result;
	}
	
	private void init() {
		Scanner scanner = null;
		try {
			scanner = new Scanner(new File(ClimaqHConfig.BAU_VALUE_PATH));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		// A missing file only prints the stack trace and leaves the map as it was.
		if (scanner == null) return;
		// Has no effect on nextLine, so splitting is done by split. An empty file makes the header
		// read throw.
		scanner.useDelimiter(";");
		// skip header
		String[] line = scanner.nextLine().split(";");

		
		while (scanner.hasNextLine()) {
			line = scanner.nextLine().split(";");
			// For example, "DE;12.5" stores 12.5 under "DE". A line with no ';' or a non-numeric
			// value throws, and the scanner is then left open.
			bauMap.put(line[0], Double.valueOf(line[1]));
		}
		scanner.close();
		
	}

}
