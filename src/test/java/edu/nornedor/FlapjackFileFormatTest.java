package edu.nornedor;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class FlapjackFileFormatTest {
	
	@TempDir
	Path dir;
	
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
		assertEquals(3, f.getRecordIndex());
		assertNull(f.getRecord());
		assertNull(f.getRecord());
		assertTrue(f.isEOF());
		f.closeFile();
	}
	
	@Test
	public void closeFileEndsTheRecords() throws IOException {
		FileFormatInterface f = open("a.genotype", "\tM1\tM2\nL1\tA\tG\n");
		assertEquals(List.of("", "L1"), f.getRecord());
		f.closeFile();
		assertNull(f.getRecord());
		assertTrue(f.isEOF());
	}
	
	@Test
	public void rejectsWrongExtensionAndMissingFile() {
		IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
				() -> new FlapjackFileFormat(dir.resolve("a.txt").toString()));
		assertEquals("Wrong file extension", e.getMessage());
		FileFormatInterface missing = new FlapjackFileFormat(dir.resolve("none.genotype").toString());
		assertNull(missing.getRecord());
		assertTrue(missing.isEOF());
	}
}
