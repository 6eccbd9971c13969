/*
 * Reads rows of an ISO code followed by five numeric measure columns. For each admissible ISO it
 * keeps one EmissionReductionImportEntity per measure header, holding the value from the last row
 * seen. importData in the base class calls parseValues once per row. parseValues lets
 * MixedDataImporter convert the cells, then normalises the ISO and updates parsedValues, which
 * getParsedValues exposes after the import.
 */
package org.evlazo.climaqh.model.data;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.evlazo.climaqh.i18n.MessageFormat;
import org.evlazo.climaqh.i18n.Messages;
import org.evlazo.climaqh.model.entities.emissionReduction.EmissionReductionImportEntity;

public class BAUDataImporter extends MixedDataImporter {

    private Map<String, Set<EmissionReductionImportEntity>> parsedValues = new HashMap<String, Set<EmissionReductionImportEntity>>();
    private Set<String> admissableISOs;
    private Set<String> unadmissableISOsFound = new HashSet<String>();

    public BAUDataImporter(File sourceFile, String[] columnsToRead, Class<?>[] dataTypes, char decimalSeparator, Set<String> admissableISOs) {
        super(sourceFile, columnsToRead, dataTypes, decimalSeparator);
        this.admissableISOs = admissableISOs;
    }

    @Override
    protected Object[] parseValues(String[] splitLine, String[] header) {
        // A negative or unparsable number makes the parent return null, so the cast below throws
        // and importData counts the row as bad data.
        Object[] parsedLine = super.parseValues(splitLine, null);
        String iso = (String)parsedLine[0];
        // Trimming and upper-casing lets " de " match "DE"; a code outside the admissible set
        // returns null, which importData skips without counting.
        iso = iso.trim().toUpperCase();
        // process iso:
        if(!admissableISOs.contains(iso)) {
            return null;
        }
        if(!parsedValues.containsKey(iso)) {
            parsedValues.put(iso, new HashSet<EmissionReductionImportEntity>());
        }

        // columns 1,2,3,4,5 (Measure1...Measure 5) = actual data
        EmissionReductionImportEntity entity = null;
        Double inputValue = null;
        for (int i = 1; i <= 5; i++) {
        	try {
            entity = null;
            // A measure cell that is not a Double throws here, and the catch skips only that
            // measure.
            inputValue = (Double)parsedLine[i];
            // The linear search keeps one entity per header name for this ISO, so a later row with
            // the same ISO overwrites the earlier value.
            for (EmissionReductionImportEntity e : parsedValues.get(iso)){
                if (e.getHeaderName().equals(header[i])) {
                    entity = e;
                    break;
                }
            }
            if (entity == null) {
                entity = new EmissionReductionImportEntity();
                entity.setHeaderName(header[i]);
            }
            entity.setValue(inputValue);
            parsedValues.get(iso).add(entity);
        	} catch (Exception e) {
        		// Do nothing with the exception
        	}
        }

        return parsedLine;
    }

    /**
     * @return the parsedValues
     */
    public Map<String, Set<EmissionReductionImportEntity>> getParsedValues() {
        return parsedValues;
    }
    
    @Override
    public String getErrorMessage() {
    	// Text is only appended when the base class already reports an error.
    	String errorMessage = super.getErrorMessage();
    	if (errorMessage == null) {
    		return null;
    	}
    	if(unadmissableISOsFound.size() > 0) {
			errorMessage = errorMessage + "\n";
			errorMessage = errorMessage + MessageFormat.format(Messages.getString("ISOAndQuinquennialAgeGroupDataImporter.ErrMesgBadISO"), String.join(",", unadmissableISOsFound));
		}
    	return errorMessage;
    }

}
