package DaldaRio;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Reads and writes whole text files.
 */
public class FileHandling {
	/**
	 * Returns the whole file, or null when it cannot be read.
	 */
	public static String get_file_contents(String path){
		try {
			// Decodes with the platform default charset, the same one file_output encodes with.
			return new String(Files.readAllBytes(Paths.get(path)));
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Writes text to the file, replacing what was there.
	 */
	public static void file_output(String path, String text){
		try {
			Files.write(Paths.get(path), text.getBytes());
		} catch (IOException e) {
			// A failed write is only printed; the caller is not told.
			System.err.println("Error: " + e.getMessage());
		}
	}
}
