package edu.nornedor;

import java.util.List;

/**
 * The interface for classes implementing different file formats
 *
 */
public interface FileFormatInterface {
	
	/**
	 * Loads the file and prepares it for data retrieval.
	 */
	public void loadFile();
	
	/**
	 * Closes file streams and performs any cleanup.
	 */
	public void closeFile();
	
	/**
	 * Gets the next record from the file stream. Will return null when the end
	 * of the file has been reached (even if called repeatedly after reaching the end)
	 * @return The next record from the file or null if there isn't one
	 */
	public List<String> getRecord();
	
	/**
	 * Gets the index of the current record within the record set.
	 * @return The index of the current record.
	 */
	public int getRecordIndex();
	
	/**
	 * Returns whether or not the end of the file has been reached
	 * @return Whether or not the end of the file has been reached
	 */
	public boolean isEOF();
}
