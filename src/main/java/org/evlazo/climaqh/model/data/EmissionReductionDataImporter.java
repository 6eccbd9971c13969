/*
 * Collects, for each admissible ISO code, one EmissionReductionImportEntity per measure header
 * from columns 1 to 5 of each parsed row. When the same ISO and header recur, the value is
 * overwritten. Codes outside the admissible set are remembered so that getErrorMessage can list
 * them, and an empty measure cell becomes NaN.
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

public class EmissionReductionDataImporter extends MixedDataImporter {

    private Map<String, Set<EmissionReductionImportEntity>> parsedValues = new HashMap<String, Set<EmissionReductionImportEntity>>();
    private Set<String> admissableISOs;
    private Set<String> unadmissableISOsFound = new HashSet<String>();

    public EmissionReductionDataImporter(File sourceFile, String[] columnsToRead, Class<?>[] dataTypes, char decimalSeparator, Set<String> admissableISOs) {
        super(sourceFile, columnsToRead, dataTypes, decimalSeparator);
        this.admissableISOs = admissableISOs;
    }

    @Override
    protected Object[] parseValues(String[] splitLine, String[] header) {
        // A negative or unparsable Double column makes the parent return null; the access below
        // then throws, and importData counts the row as bad data.
        Object[] parsedLine = super.parseValues(splitLine, null);
        String iso = (String)parsedLine[0];
        iso = iso.trim().toUpperCase();
        // process iso:
        if(!admissableISOs.contains(iso)) {
        	// Rejected codes go into a set, so each appears once in the error text however many
        	// rows carry it.
        	unadmissableISOsFound.add(iso);
            return null;
        }
        if(!parsedValues.containsKey(iso)) {
            // The ISO key is created before any measure is read, so an ISO whose measures all fail
            // still appears with an empty set.
            parsedValues.put(iso, new HashSet<EmissionReductionImportEntity>());
        }

        // columns 1,2,3,4,5 (Measure1...Measure 5) = actual data
        EmissionReductionImportEntity entity = null;
        Double inputValue = null;
        for (int i = 1; i <= 5; i++) {
        	try {
                entity = null;
                for (EmissionReductionImportEntity e : parsedValues.get(iso)){
                    // Names come from the file's header cells at positions 1 to 5, taken by
                    // position in the file rather than through the column indices.
                    if (e.getHeaderName().equals(header[i])) {
                        entity = e;
                        break;
                    }
                }
                if (entity == null) {
                    entity = new EmissionReductionImportEntity();
                    entity.setHeaderName(header[i]);
                }
                // String cells are converted here: "" gives NaN and "3.5" gives 3.5, while text
                // such as "n/a" throws, and the catch then skips only this measure.
                if (parsedLine[i] instanceof Double) {
                	inputValue = (Double)parsedLine[i];
				} else if (parsedLine[i] instanceof String) {
					String strInputValue = (String)parsedLine[i];
					if (strInputValue.equals("")) {
						inputValue = Double.NaN;
					} else {
						inputValue = Double.parseDouble(strInputValue);
					}
				}
                // After a parse failure this is not reached, so a newly created entity is dropped
                // and an existing one keeps its earlier value.
                entity.setValue(inputValue);
                parsedValues.get(iso).add(entity);
        	} catch (Exception e) {
        		// Do nothing with an exception
        	}
        }

        return parsedLine;
    }
    
    /**
     * @return the parsedValues
     */
    public Map<String, Set<EmissionReductionImportEntity>> getParsedValues() {
        return this.parsedValues;
    }

    @Override
    public String getErrorMessage() {
    	String errorMessage = super.getErrorMessage();
    	// Rejected ISOs are reported only alongside a base error, so an import with rejected codes
    	// but no base error returns null.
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
