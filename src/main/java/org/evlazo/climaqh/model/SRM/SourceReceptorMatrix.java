/*
 * Holds one pollutant's source-receptor values as a two-level map from receiver ISO code to a
 * column that maps emitter ISO code to value. generateSRMFromFile parses a semicolon-separated
 * table into it through insertValue. getReceiverEmitterValue reads one cell back and turns any gap
 * into a checked exception.
 */
package org.evlazo.climaqh.model.SRM;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.Scanner;
import java.util.concurrent.ConcurrentHashMap;

import javax.management.InstanceNotFoundException;

public class SourceReceptorMatrix {

	private String pollutant;

	/**
	 * The outer key is the receiver ISO code; each EmitterColumn maps emitter ISO codes to that
	 * receiver's values.
	 */
	private ConcurrentHashMap<String, EmitterColumn> receiverRows = new ConcurrentHashMap<String, EmitterColumn>();
		
	public SourceReceptorMatrix(String pollutant) {
		this.pollutant = pollutant;
	}
	
	public String getPollutant() {
		return pollutant;
	}
	
	public ConcurrentHashMap<String, EmitterColumn> getReceiverRows() {
		return receiverRows;
	}

	/**
	 * The emitter null check comes before the lookup because ConcurrentHashMap.get throws
	 * NullPointerException on a null key. A missing row, a null emitter or a missing cell all
	 * raise InstanceNotFoundException rather than returning null.
	 */
	public Double getReceiverEmitterValue(String receiver, String emitter) throws InstanceNotFoundException {
		EmitterColumn emitterColumn = receiverRows.get(receiver);
		if (emitterColumn == null || emitter == null) {
			throw new InstanceNotFoundException("Receiver Row for Region" + receiver + "not found");
		}
		Double result = emitterColumn.getValue(emitter);
		if (result == null) {
			throw new InstanceNotFoundException("Receiver Emitter Value not found for Receiver "+receiver+ "and emitter "+emitter);
		}
		return result;
	}

	/**
	 * Creates the receiver's column on first use; a repeated receiver-emitter pair replaces the
	 * earlier value.
	 */
	public void insertValue(String receiverISO, String emitterISO, Double value) {
		EmitterColumn column = receiverRows.get(receiverISO);		
		
		if (column != null) {
			column.put(emitterISO, value);			
		} else {
			receiverRows.put(receiverISO, new EmitterColumn(emitterISO, value));
		}
	}	

	private class EmitterColumn {

		private ConcurrentHashMap<String, Double> emitterColumn = new ConcurrentHashMap<String, Double>();
		
		public EmitterColumn() {	
		}
		
		public EmitterColumn(String emitterISO, Double value) {	
			emitterColumn.put(emitterISO, value);
		}

		public void put(String emitterISO, Double value) {
			if (emitterColumn == null) {
				emitterColumn = new ConcurrentHashMap<String, Double>();
			}
			emitterColumn.put(emitterISO, value);
		}

		public ConcurrentHashMap<String, Double> getEmitterColumn() {
			return emitterColumn;
		}

		public Double getValue(String emitter) {
			return emitterColumn.get(emitter);
		}

	} 

	public static SourceReceptorMatrix generateSRMFromFile(String pollutant, File srmFile) throws FileNotFoundException {

		Scanner scanner = null;
		try {
			scanner = new Scanner(srmFile);
		} catch (FileNotFoundException e) {
            throw e;
		}
		scanner.useDelimiter(";");
		// The header row names the emitters. Its first cell sits above the receiver column and is
		// dropped, so header index i-1 matches data cell i.
		String[] countryEmitterArray = scanner.nextLine().split(";");
		countryEmitterArray = Arrays.copyOfRange(countryEmitterArray, 1, countryEmitterArray.length);		
		
		SourceReceptorMatrix result = new SourceReceptorMatrix(pollutant);
		while(scanner.hasNextLine()) {	
			// For example, header ';DE;FR' and line 'AT;0.1;0.2' store AT/DE=0.1 and AT/FR=0.2; a
			// non-numeric cell makes Double.valueOf throw NumberFormatException.
			String[] line = scanner.nextLine().split(";");
			String receiverISO = line[0];
			for (int i = 1; i < line.length ; i++) {
				result.insertValue(receiverISO, countryEmitterArray[i-1], Double.valueOf(line[i]));			
			}			
		}
		
		scanner.close();
		
		return result;
	}

	public boolean containsISO(String iso) {
		return receiverRows.containsKey(iso);
	}
	
}
