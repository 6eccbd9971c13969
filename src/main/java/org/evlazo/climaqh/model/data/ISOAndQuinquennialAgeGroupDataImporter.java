/*
 * Turns rows of ISO code, age-cohort label and value into QuinquennialAgeGroup objects grouped by
 * admissible ISO code. Depending on variableToRead, each object gets either the population slot or
 * the all-cause mortality slot. Rows with inadmissible codes, or with labels that are not
 * five-year bands, are dropped and counted. getErrorMessage adds both counts to the base class's
 * message.
 */
package org.evlazo.climaqh.model.data;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.evlazo.climaqh.i18n.MessageFormat;
import org.evlazo.climaqh.i18n.Messages;
import org.evlazo.climaqh.model.entities.demographics.QuinquennialAgeGroup;
import org.evlazo.climaqh.model.enumerator.DemographicVariable;

public class ISOAndQuinquennialAgeGroupDataImporter extends MixedDataImporter {

    private Map<String, List<QuinquennialAgeGroup>> parsedValues = new HashMap<String, List<QuinquennialAgeGroup>>();
    private Set<String> admissableISOs;
    private Set<String> unadmissableISOsFound = new HashSet<String>();
    /**
     * Counts rows dropped for a malformed cohort label; these rows return null, so the base class
     * counts them neither as rows nor as bad data.
     */
    int badAgeGroupCount = 0;
    
    private DemographicVariable variableToRead;

    public ISOAndQuinquennialAgeGroupDataImporter(File sourceFile, String[] columnsToRead, Class<?>[] dataTypes, char decimalSeparator, Set<String> admissableISOs, DemographicVariable variableToRead) {
        super(sourceFile, columnsToRead, dataTypes, decimalSeparator);
        this.admissableISOs = admissableISOs;
        this.variableToRead = variableToRead;
    }

    @Override
    protected Object[] parseValues(String[] splitLine, String[] header) {
        Object[] parsedLine = super.parseValues(splitLine, null);
        String iso = (String)parsedLine[0];
        // Trimming and upper-casing lets " fr " match "FR" in the admissible set.
        iso = iso.trim().toUpperCase();
        // process iso:
        if(!admissableISOs.contains(iso)) {
        	unadmissableISOsFound.add(iso);
            return null;
        }
        if(!parsedValues.containsKey(iso)) {
            parsedValues.put(iso, new ArrayList<QuinquennialAgeGroup>());
        }

        String ageCohortString = (String)parsedLine[1];
        // Removing all whitespace lets "20 - 24" match the patterns below as "20-24".
        ageCohortString = ageCohortString.replaceAll("\\s+","");
        Double value = (Double)parsedLine[2];
        QuinquennialAgeGroup ageGroup = null;
        // Matches two one- or two-digit numbers separated by any non-digits, e.g. "20-24" or
        // "20to24".
        if(Pattern.matches("\\d{1,2}[^0-9]+\\d{1,2}", ageCohortString)) {
        	
            Matcher m = Pattern.compile("\\d+").matcher(ageCohortString);
            // The first find gives the lower bound and the second the upper bound; the outer
            // pattern guarantees that both exist.
            m.find();
            int minAge = Integer.parseInt(m.group());
            m.find();
            int maxAge = Integer.parseInt(m.group());
            // Only true five-year bands pass: "20-24" gives 20 and 24 and is kept, "20-25" fails
            // the width check, and "21-25" fails the multiple-of-five check.
            if(minAge % 5 != 0 || maxAge - minAge != 4) {
            	badAgeGroupCount++;
            	return null;
            }
            switch (variableToRead) {
				case Population:
					// For Population the value is the second constructor argument; for
					// AllCauseMortality it is the third; the other slot is 0.
					ageGroup = new QuinquennialAgeGroup(minAge, value, 0);
					break;
				case AllCauseMortality:
					ageGroup = new QuinquennialAgeGroup(minAge, 0, value);
					break;

				default:
					break;
			}
        } else if (Pattern.matches("95(\\+|plus)", ageCohortString) || Pattern.matches("95[^0-9]+\\d{3}", ageCohortString) ) {
            int minAge = 95;
            int maxAge = -1;
            switch (variableToRead) {
				case Population:
					ageGroup = new QuinquennialAgeGroup(minAge, value, 0);
					break;
				case AllCauseMortality:
					ageGroup = new QuinquennialAgeGroup(minAge, 0, value);
					break;

				default:
					break;
			}
        } else {
        	badAgeGroupCount++;
        	return null;
        }

        // A list keeps duplicates, so two rows with the same ISO and cohort give two entries.
        parsedValues.get(iso).add(ageGroup);

        return parsedLine;
    }

    /**
     * @return the parsedValues
     */
    public Map<String, List<QuinquennialAgeGroup>> getParsedValues() {
        return parsedValues;
    }
    
    @Override
    public String getErrorMessage() {
    	String errorMessage = super.getErrorMessage();
    	if (errorMessage == null) {
    		return null;
    	}
    	if(unadmissableISOsFound.size() > 0) {
			errorMessage = errorMessage + "\n";
			errorMessage = errorMessage + MessageFormat.format(Messages.getString("ISOAndQuinquennialAgeGroupDataImporter.ErrMesgBadISO"), String.join(",", unadmissableISOsFound));
		}
    	// Like the ISO note, the age-group count is only appended when the base class already
    	// reports an error.
    	if(badAgeGroupCount > 0) {
			errorMessage = errorMessage + "\n";
			errorMessage = errorMessage + MessageFormat.format(Messages.getString("ISOAndQuinquennialAgeGroupDataImporter.ErrMesgBadAgeGroup"), badAgeGroupCount);
		}
    	return errorMessage;
    }

}
