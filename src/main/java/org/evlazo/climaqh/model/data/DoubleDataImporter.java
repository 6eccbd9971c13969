package org.evlazo.climaqh.model.data;

import java.io.File;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

/**
 * Simple subclass of DataImporter for importing single-datatype data.
 * <p>
 * This concrete class implementaion returns an array of doubles to store the
 * parsed values (one per column).
 */
public class DoubleDataImporter extends DataImporter<Double> {

    // Handle language representation of everything that is not a dot
    private NumberFormat format;

    /**
     * @param sourceFile
     * @param columnsToRead
     */
    public DoubleDataImporter(File sourceFile, String[] columnsToRead, char decimalSeparator) {
        super(sourceFile, columnsToRead);

        // Only ',' selects German parsing, where ',' is the decimal mark and '.' groups thousands;
        // any other character falls back to English.
        if (decimalSeparator == ',') {
            this.format = NumberFormat.getInstance(Locale.GERMAN);
        } else {
            this.format = NumberFormat.getInstance(Locale.ENGLISH);
        }
    }

    @Override
    protected Double[] parseValues(String[] splitLine, String[] header) {
        Double[] ret = new Double[this.columnIndices.length];
        for (int i = 0; i < columnIndices.length; i++) {
            try {
                // NumberFormat.parse reads only a leading prefix, so "12abc" gives 12, while an
                // empty field throws ParseException and rejects the row.
                ret[i] = this.format.parse(splitLine[columnIndices[i]]).doubleValue();
                // this is the only data validation going on at the moment: non-negativity
                if (ret[i] < 0) {
                    // A single negative or unparseable column rejects the whole row by returning
                    // null.
                    ret = null;
                    break;
                }
            } catch (ParseException nfe) {
                ret = null;
                break;
            }
        }
        return ret;
    }
}
