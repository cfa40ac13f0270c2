/*
 * Checks FlapjackFileFormat through FileFormatInterface on files written into a JUnit temporary
 * directory. The expected records are the file's columns: first the cell each line starts with,
 * then each marker with its cells down the rows, with comment lines left out. The tests cover
 * ending and closing, a wrong extension, a missing file, short rows and files large enough to be
 * read in several passes.
 */
package edu.nornedor;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class FlapjackFileFormatTest {
	
	@TempDir
	Path dir;
	
	/**
	 * Writes the text to a fresh file in the temporary directory and builds the reader on it
	 * without calling loadFile.
	 */
	private FileFormatInterface open(String name, String text) throws IOException {
		Path file = dir.resolve(name);
		Files.writeString(file, text);
		return new FlapjackFileFormat(file.toString());
	}
	
	@Test
	public void readsTransposedRecordsSkippingComments() throws IOException {
		FileFormatInterface f = open("a.genotype", "# fjFile = GENOTYPE\n\tM1\tM2\tM3\nL1\tA\tG\tT\n# note\nL2\tA\t-\tT/C\nL3\tC\t\tG\n");
		f.loadFile();
		assertFalse(f.isEOF());
		assertEquals(List.of("", "L1", "L2", "L3"), f.getRecord());
		assertEquals(0, f.getRecordIndex());
		assertEquals(List.of("M1", "A", "A", "C"), f.getRecord());
		// The empty cell of the last line is kept
		assertEquals(List.of("M2", "G", "-", ""), f.getRecord());
		assertEquals(List.of("M3", "T", "T/C", "G"), f.getRecord());
		// Four records have been returned, so the zero-based index is 3.
		assertEquals(3, f.getRecordIndex());
		assertNull(f.getRecord());
		// A second read past the end still gives null.
		assertNull(f.getRecord());
		assertTrue(f.isEOF());
		f.closeFile();
	}
	
	@Test
	public void closeFileEndsTheRecords() throws IOException {
		FileFormatInterface f = open("a.genotype", "\tM1\tM2\nL1\tA\tG\n");
		// There is no loadFile call, so the constructor alone leaves the first record readable.
		assertEquals(List.of("", "L1"), f.getRecord());
		f.closeFile();
		// Null even though the M1 and M2 records were never read.
		assertNull(f.getRecord());
		assertTrue(f.isEOF());
	}
	
	@Test
	public void rejectsWrongExtensionAndMissingFile() {
		IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
				() -> new FlapjackFileFormat(dir.resolve("a.txt").toString()));
		assertEquals("Wrong file extension", e.getMessage());
		// The missing file is reported on the error stream
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		PrintStream stderr = System.err;
		System.setErr(new PrintStream(err, true));
		FileFormatInterface missing;
		try {
			missing = new FlapjackFileFormat(dir.resolve("none.genotype").toString());
		} finally {
			// Restored in finally so a failing constructor does not leave System.err redirected
			// for later tests.
			System.setErr(stderr);
		}
		assertTrue(err.toString().contains("FileNotFoundException"));
		// The constructor did not throw, so missing holds a reader with no records.
		assertNull(missing.getRecord());
		assertTrue(missing.isEOF());
	}
	
	@Test
	public void transposesShortRowsAndChunksWithoutRows() throws IOException {
		// Missing cells at the end of a row are transposed as empty cells
		FileFormatInterface f = open("short.genotype", "\tM1\tM2\tM3\nL1\tA\tG\tT\nL2\tC\n");
		assertEquals(List.of("", "L1", "L2"), f.getRecord());
		assertEquals(List.of("M1", "A", "C"), f.getRecord());
		assertEquals(List.of("M2", "G", ""), f.getRecord());
		assertEquals(List.of("M3", "T", ""), f.getRecord());
		assertNull(f.getRecord());
		// A 26 MiB header gives one row a pass, so the last pass reads only the closing comment
		String name = "M1" + "x".repeat(26 << 20);
		f = open("tail.genotype", "\t" + name + "\tM2\nL0\tA\tG\n# end\n");
		assertEquals(List.of("", "L0"), f.getRecord());
		assertEquals(List.of(name, "A"), f.getRecord());
		assertEquals(List.of("M2", "G"), f.getRecord());
		assertNull(f.getRecord());
		f.closeFile();
	}
	
	@Test
	public void transposesFileOverBudgetInChunks() throws IOException {
		// The 3 MiB header gives 16 rows a pass, so the 21 rows take two chunks
		String pad = "x".repeat(1 << 20);
		// Twenty data lines plus the header give 21 cells per record, and the name column plus
		// three markers give four records.
		int markers = 3, lines = 20;
		Path file = dir.resolve("big.genotype");
		try (BufferedWriter w = new BufferedWriter(new FileWriter(file.toFile()))) {
			w.write("# fjFile = GENOTYPE\n");
			for (int j = 1; j <= markers; j++) {
				w.write("\tM" + j + pad);
			}
			for (int i = 0; i < lines; i++) {
				w.write("\nL" + i);
				for (int j = 1; j <= markers; j++) {
					w.write("\t" + i + ":" + j + pad);
				}
			}
			w.write("\n");
		}
		FileFormatInterface f = new FlapjackFileFormat(file.toString());
		List<String> names = f.getRecord();
		assertEquals(lines + 1, names.size());
		assertEquals("", names.get(0));
		assertEquals("L" + (lines - 1), names.get(lines));
		// Skips the M1 record.
		f.getRecord();
		List<String> m2 = f.getRecord();
		assertEquals("M2" + pad, m2.get(0));
		// Every cell of M2 arrives in row order across both chunks.
		for (int i = 0; i < lines; i++) {
			assertEquals(i + ":2" + pad, m2.get(i + 1));
		}
		assertEquals(lines + 1, f.getRecord().size());
		assertNull(f.getRecord());
		// Index 3 is the fourth record, and the null read left it unchanged.
		assertEquals(markers, f.getRecordIndex());
		f.closeFile();
	}
}
