package org.evlazo.climaqh.model.data;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.evlazo.climaqh.i18n.MessageFormat;
import org.evlazo.climaqh.i18n.Messages;
import org.evlazo.climaqh.model.helpers.Tuple;

/**
 * Abstract class to import data from tabulated files
 */
public abstract class DataImporter<T> {

    // set by constructor
    private File sourceFile;
    private String[] columnsToRead;
    protected int[] columnIndices;
    // set by the setters
    private int skipLines = 0;
    private String seperator = ";";
    // results
    protected List<T[]> results;
    private int rowCount = 0;
    protected int badDataCount = 0;

    private List<Tuple<Integer, String>> headerTuples = null;

    /**
     * @param columnsToRead
     *            the column names to look for in the header. May be null if
     *            data is clean and the index is already known. Search is case
     *            insensitive.
     */
    public DataImporter(File sourceFile, String[] columnsToRead) {
        this.sourceFile = sourceFile;
        this.columnsToRead = columnsToRead;
    }

    /**
     * Clears results and counters on each call, but headerTuples keeps growing when the import is
     * repeated.
     */
    public void importData() throws IOException {
        // new list
        results = new ArrayList<T[]>();
        rowCount = 0;
        badDataCount = 0;

        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new BufferedInputStream(new FileInputStream(this.sourceFile)), StandardCharsets.UTF_8))) {

            String line;

            if (skipLines > 0) {
                // skip the lines before the header line
                int inLines = 0;
                while (inLines < skipLines && null != reader.readLine()) {
                    inLines++;
                }
                inLines = 0;
            }
            // A split limit of -1 keeps trailing empty fields, so a header ending in ';' still
            // counts that column. The separator is a regex, so characters such as '|' need
            // escaping. An empty file throws a NullPointerException here.
            String[] header = reader.readLine().split(seperator, -1);

            // find the relevant indeces
            if (columnIndices == null) {
                // Column indices are looked up only once; later imports reuse them even if the
                // header order has changed.
                findColumns(header);
            }

            // set the header - if not done yet
            if (headerTuples == null) {
                headerTuples = new ArrayList<Tuple<Integer, String>>();
            }
            Tuple<Integer, String> headerTuple = null;
            for (int i : columnIndices) {
                headerTuple = new Tuple<Integer, String>(i, header[i]);
                headerTuples.add(headerTuple);
            }

            // Any row whose field count differs from the header counts as bad data, including a
            // blank line at the end of the file.
            int lineLenght = header.length;
            while ((line = reader.readLine()) != null) {
                String[] values = line.split(this.seperator, -1);
                if(lineLenght != values.length) {
                	badDataCount++;
                	continue;
                }
                
                // Parse the values
                T[] parsedValues;
                try {
                	parsedValues = parseValues(values, header);
				} catch (Exception e) {
					badDataCount++;
					continue;
				}
                // A null result is skipped without being counted as bad data, so subclasses that
                // reject a row must keep their own counts.
                if(parsedValues == null) {
                	continue;
				}
                	
                results.add(parsedValues);
                rowCount++;
            }
        }
    }

    /**
     * When columnsToRead is null, columnIndices stays null and the header loop below throws;
     * subclasses must then set columnIndices themselves.
     */
    private void findColumns(String[] headers) {
        if ((this.columnsToRead != null) && (headers != null)) {
            this.columnIndices = new int[this.columnsToRead.length];
            for (int i = 0; i < this.columnsToRead.length; i++) {
                columnIndices[i] = findColumnIndex(headers, this.columnsToRead[i]);
            }
        }
    }

    // Helper to find a column's index by its name not giving it's exact position
    // from the file
    private static int findColumnIndex(String[] headers, String columnName) {

        for (int j = 0; j < headers.length; j++) {
            if (columnName.equalsIgnoreCase(headers[j])) {
                return j;
            }
        }
        // An unmatched column name aborts the whole import.
        throw new RuntimeException("Column " + columnName + " not found");
    }

    /**
     * @return the skipLines
     */
    public int getSkipLines() {
        return skipLines;
    }

    /**
     * @param skipLines
     *            the skipLines to set
     */
    public void setSkipLines(int skipLines) {
        this.skipLines = skipLines;
    }

    /**
     * @return the seperator
     */
    public String getSeperator() {
        return seperator;
    }

    /**
     * @param seperator
     *            the seperator to set
     */
    public void setSeperator(String seperator) {
        this.seperator = seperator;
    }

    /**
     * @return the results
     */
    public List<T[]> getResults() {
        return results;
    }

    /**
     * @return the rowCount
     */
    public int getRowCount() {
        return rowCount;
    }

    /**
     * @return the badDataCount
     */
    public int getBadDataCount() {
        return badDataCount;
    }

    public List<Tuple<Integer, String>> getHeaderTuples() {
        return headerTuples;
    }

    /**
     * @return error message for the DataImporter - null if no Error.
     */
    public String getErrorMessage() {
        if (rowCount == 0) {
            return Messages.getString("DataImporter.ret.ErrorMsg");
        } else {
            // bad data
            if (badDataCount > 0) {
                if (badDataCount > 1) {
                    return MessageFormat.format(Messages.getString("DataImporter.ErrMsgBadData.multipleLines"), badDataCount);
                } else {
                    return Messages.getString("DataImporter.ErrMsgBadData.oneLine");
                }
            }
        }
        return null;
    }

    // Maps the given column IDs to their column names
    public static String[] buildColumnsNames(String[] columnIDs, HashMap<String, String> columnNameMap) {

        if ((columnIDs != null) && (columnNameMap != null)) {
            String[] ret = new String[columnIDs.length];
            for (int i = 0; i < columnIDs.length; i++) {
                // Unmapped IDs become null entries in the returned array.
                ret[i] = columnNameMap.get(columnIDs[i]);
            }
            return ret;
        } else {
            return null;
        }
    }

    protected abstract T[] parseValues(String[] splitLine, String[] header);

}
