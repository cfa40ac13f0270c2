/*
 * Prints every record of the Flapjack .genotype file given as the first argument, each preceded by
 * its zero-based record index, then closes the file.
 */
import edu.nornedor.FileFormatInterface;
import edu.nornedor.FlapjackFileFormat;
import java.util.List;

/**
 * Prints each record of the Flapjack .genotype file named on the command line
 *
 */
public class PrintRecords {
	
	/**
	 * Reads the file record by record and prints each record with its index.
	 * @param args The path of the .genotype file
	 */
	public static void main(String[] args) {
		FileFormatInterface file = new FlapjackFileFormat(args[0]);
		file.loadFile();
		List<String> record;
		// Loops until getRecord returns null.
		while ((record = file.getRecord()) != null) {
			System.out.println(file.getRecordIndex() + " " + record);
		}
		file.closeFile();
	}
}
