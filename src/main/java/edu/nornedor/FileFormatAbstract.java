/*
 * Reads records one line at a time from a Scanner that subclasses open, splitting each line on
 * delimiter. getRecord checks isEOF first, which treats a closed or never-opened stream as ended,
 * and counts the records it returns in recordIndex.
 */
package edu.nornedor;

import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

/**
 * Base class for file formats whose records are the delimited lines of a stream
 *
 */
public abstract class FileFormatAbstract implements FileFormatInterface {
	
	// The string each line is split on
	protected String delimiter;
	// The stream the records are read from; subclasses open it
	protected Scanner sc;
	// The index of the record last returned
	private int recordIndex = -1;
	
	/**
	 * The subclass opens the stream when it is built, so there is nothing left to prepare.
	 */
	public void loadFile() {
	}
	
	/**
	 * Closes the stream, if one was opened; afterwards no more records are returned.
	 */
	public void closeFile() {
		if (sc != null) {
			sc.close();
			// Clearing sc makes isEOF true, so later getRecord calls return null instead of using
			// a closed Scanner.
			sc = null;
		}
	}
	
	/**
	 * Reads the next line of the stream and splits it on the delimiter, keeping empty cells.
	 * @return The next record from the file or null if there isn't one
	 */
	public List<String> getRecord() {
		if (isEOF()) {
			return null;
		}
		recordIndex++;
		// The limit -1 keeps trailing empty cells: "a\t\t" split on a tab gives [a, , ].
		return Arrays.asList(sc.nextLine().split(delimiter, -1));
	}
	
	/**
	 * Gets the index of the record last returned, 0 for the first.
	 * @return The index of the current record.
	 */
	public int getRecordIndex() {
		return recordIndex;
	}
	
	/**
	 * Returns whether or not the end of the file has been reached
	 * @return Whether or not the end of the file has been reached
	 */
	public boolean isEOF() {
		return sc == null || !sc.hasNextLine();
	}
}
