/*
 * Parses each row into an Object array with one entry per column read, typed by the parallel
 * dataTypes array. Double columns are parsed with a locale chosen from the decimal separator, and
 * String columns keep the raw cell.
 */
package org.evlazo.climaqh.model.data;

import java.io.File;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.logging.Logger;

public class MixedDataImporter extends DataImporter<Object> {

    private NumberFormat format;
    private Class<?>[] dataTypes;

    public MixedDataImporter(File sourceFile, String[] columnsToRead, Class<?>[] dataTypes, char decimalSeparator) {
        super(sourceFile, columnsToRead);
        this.dataTypes = dataTypes;

        // A comma separator selects German number rules, so "1.234,5" parses as 1234.5; otherwise
        // English rules read "1,234.5" as the same value.
        if (decimalSeparator == ',') {
            this.format = NumberFormat.getInstance(Locale.GERMAN);
        } else {
            this.format = NumberFormat.getInstance(Locale.ENGLISH);
        }
    }

    @Override
    protected Object[] parseValues(String[] splitLine, String[] header) {
        Object[] ret = new Object[this.columnIndices.length];
        for (int i = 0; i < columnIndices.length; i++) {
        	if (dataTypes[i].equals(Double.class)) {
        		try {
        			// NumberFormat.parse reads the longest valid prefix, so "12abc" yields 12,
        			// while a cell with no leading number throws ParseException.
        			double value = this.format.parse(splitLine[columnIndices[i]]).doubleValue();
        			// this is the only data validation going on at the moment: non-negativity
        			if (value < 0) {
        				// A negative value or a failed parse rejects the whole row by returning
        				// null, which importData skips without counting it.
        				ret = null;
        				break;
        			}
        			ret[i] = value;
        		} catch (ParseException nfe) {
        			ret = null;
        			break;
        		}
			} else if (dataTypes[i].equals(String.class)) {
				ret[i] = splitLine[columnIndices[i]];
			} else {
				// TODO: handle other Data Types
				ret = null;
				Logger.getLogger("MixedDataImporter").warning("Unsupported Data Type");
			}

        }
        return ret;
    }

}
