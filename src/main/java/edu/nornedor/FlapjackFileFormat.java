package edu.nornedor;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Scanner;

/**
 * Handles the Flapjack import file format
 *
 */
public class FlapjackFileFormat extends FileFormatAbstract implements
		FileFormatInterface {
	
	public FlapjackFileFormat(String filename) {
		super();
		// Tab is used both to split the input rows and to join the transposed output.
		this.delimiter = "\t";
		try {
			// Check that the file is appropriate
			if (!filename.endsWith(".genotype")) {
				throw new IllegalArgumentException("Wrong file extension");
			}
			File f = new File(filename);
			// Prepare to handle a potentially large transposition operation
			File tped = new File(filename + ".tped");
			// Perform transposition of the file
			transpose(f,tped);
			sc = new Scanner(tped);
			// The transposed copy stays on disk for the Scanner and is removed when the JVM exits.
			tped.deleteOnExit();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			closeFile();
		} catch (IOException e) {
			e.printStackTrace();
			closeFile();
		}
	}
	
	/**
	 * Helper method that manages the transposition operation that will occur
	 * @param input The input file
	 * @param output The output file
	 * @throws IOException
	 */
	private void transpose(File input, File output) throws IOException {
		// This reader is used only to measure the first data row; the file is reopened afterwards
		// so that reading starts from the top again.
		BufferedReader peek = new BufferedReader(new FileReader(input));
		// Retrieve the first row
		String row = peek.readLine();
		// Skipping all lines that may be beginning with a comment line
		while (row != null && row.trim().startsWith("#"))
			row = peek.readLine();
		// A file without data rows is measured as one character and transposes to no records.
		long rowSize = (row == null) ? 1 : row.length();
		long fileSize = input.length();
		// Estimates the row count from the first row's length, e.g. a 1,000,000 byte file with
		// 1,000 char rows gives 1,001.
		long numRowsGuess = (fileSize / rowSize) + 1;
		peek.close();
		BufferedReader br = new BufferedReader(new FileReader(input));
		// Detect if the number of rows is sufficiently small that it can fit into memory
		// We will use 50mb as our max memory usage
		long maxMemUse = 50 * 1024 * 1024;
		// Rows that fit in 50 MiB, e.g. 10,000 char rows give 5,242 rows per pass.
		long maxRowsPerPassL = maxMemUse / rowSize;
		// Check if our value exceeds Integer.MAX_VALUE.  If so we will cap the rows per slice
		int maxRowsPerPass = (maxRowsPerPassL >= Integer.MAX_VALUE) ? 1000000 : (int)maxRowsPerPassL;
		// With Integer.MAX_VALUE as the limit, one call reads to the end of the file.
		if (maxRowsPerPassL > numRowsGuess) {
			// Perform transposition in memory
			transposeRows(input, output, Integer.MAX_VALUE, br);
		} else {
			// Perform large memory transpose operation
			int i = 0;
			// Open readers for each of our temp file outputs
			List<BufferedReader> readers = new LinkedList<BufferedReader>();
			List<File> tempFiles = new LinkedList<File>();
			do {
				String pathname = output.getAbsolutePath() + "." + i;
				File tempFile = new File(pathname);
				// Handle our temp file
				transposeRows(input, tempFile,  maxRowsPerPass, br);
				i++;
				readers.add(new BufferedReader(new FileReader(tempFile)));
				tempFiles.add(tempFile);
			} while(br.ready());
			boolean hasLine = false;
			BufferedWriter out = new BufferedWriter(new FileWriter(output));
			// Use the BufferedReader lists to perform our concatenation
			do {
				hasLine = false;
				for (BufferedReader reader : readers) {
					String line = reader.readLine();
					if (line != null) {
						if (hasLine) {
							out.write(delimiter);
						}
						out.write(line);
						hasLine = true;
					}
				}				
				// A pass in which no reader had a line left ends the output without a newline.
				if (hasLine)
					out.newLine();
			} while(hasLine);
			for (BufferedReader reader : readers) {
				reader.close();
			}
			out.flush();
			out.close();
			// Cleanup intermediate files
			for (File f : tempFiles) {
				f.delete();
			}
		}
		br.close();
	}
	
	/**
	 * Helper method that manages the transposition for rows
	 * @param input The input file
	 * @param output The file the transposed rows are written to
	 * @param numRows the number of rows to be read from the file and transposed
	 * @param br The reader the rows are read from
	 * @throws IOException
	 */
	private void transposeRows(File input, File output, int numRows, BufferedReader br) throws IOException {
		// Comment lines are skipped and do not count toward numRows.
		String line = br.readLine();
		// Read lines and split them into string arrays
		// We will store these string arrays in a linked list
		List<String[]> rows = new LinkedList<String[]>();
		int lineNum = 0;
		while (line != null) {
			// If it is a comment line read the next line
			if (line.trim().startsWith("#")) {
				line = br.readLine();
				continue;
			}
			lineNum++;
			String[] splitLine = line.split(delimiter);
			rows.add(splitLine);
			// Stops without reading further, so the next call starts at the first unread line.
			if (lineNum >= numRows) {
				line = null;
				continue;
			}
			line = br.readLine();
		} 
		// Open a buffered writer to start saving the data
		BufferedWriter bw = new BufferedWriter(new FileWriter(output));
		// Iterate over the number of elements in the first row; a pass without rows writes nothing
		for (int i = 0; i < (rows.isEmpty() ? 0 : rows.get(0).length); i++) {
			boolean hasData = false;
			// Now loop through each string array
			for (String[] curRow : rows) {
				if (hasData) {
					bw.write(delimiter);
				} else {
					hasData = true;
				}
				// Write the element to the file, an empty cell where the row is shorter
				bw.write(i < curRow.length ? curRow[i] : "");
			}
			// Add a newline to represent the end of the column
			bw.newLine();
		}
		// Flush the data to the stream
		bw.flush();
		// Close the buffered writer
		bw.close();
	}
}
