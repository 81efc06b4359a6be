/*
 * Checks the files that FileBrowser writes into the working folder: batch and shell scripts with
 * commands for each numbered problem folder of a domain, and comma-separated result tables
 * gathered from plan files and driver logs. Each test calls one FileBrowser method, then reads the
 * written file back through FileHandling.get_file_contents and splits it into lines. The two
 * competition tests share the folder tree that competition() builds under ipc, so they need that
 * folder to be writable.
 */
package DaldaRio;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

/**
 * Runs each job in the test's working folder, where the jobs read and write.
 */
class FileBrowserTest {
	/**
	 * The csv files are split on this separator, so their rows are expected to end with the
	 * platform's line separator.
	 */
	static final String nl = System.lineSeparator();
	static final String ipc = "C:/Documents and Settings/user/My Documents/diplomka/raw competition results/tempo-sat/";

	@Test
	void python_script_translates_and_moves_each_problem(){
		new FileBrowser().generate_script_for_python("dom");
		String[] lines = FileHandling.get_file_contents("scripting.bat").split(nl);
		// 92 lines are one setup line, three lines for each problem 01 to 30, and a closing pause;
		// problem 30's last move therefore sits at index 1 + 29*3 + 2 = 90.
		assertEquals(92, lines.length);
		assertEquals("set path=%path%;C:\\python26", lines[0]);
		assertEquals("python translate/translate.py \"C:\\my_probs\\dom\\01\\problem.pddl\"", lines[1]);
		assertEquals("move output.sas \"C:\\my_probs\\dom\\01\\output.sas\"", lines[2]);
		assertEquals("move variables.groups \"C:\\my_probs\\dom\\30\\variables.groups\"", lines[90]);
		assertEquals("pause", lines[91]);
	}

	@Test
	void validation_scripts_cover_every_domain(){
		FileBrowser fb = new FileBrowser();
		String one = fb.generate_shellscript_for_val("a");
		// One pdflatex command for each problem 01 to 30, each ended by a bare "\n".
		assertEquals(30, one.split("\n").length);
		assertTrue(one.startsWith("pdflatex -output-directory my_probs/a/01/ my_probs/a/01/validation_report.latex\n"));
		fb.generate_multiple_shellscripts_for_val(new String[]{"a", "b"});
		// valik.sh holds the per-domain scripts joined in the given order, with nothing between
		// them.
		assertEquals(one + fb.generate_shellscript_for_val("b"), FileHandling.get_file_contents("valik.sh"));
	}

	@Test
	void own_results_read_final_and_first_plans() throws IOException {
		Path dom = Paths.get("C:/my_probs/mine");
		Files.createDirectories(dom);
		// The makespan of the final plan is taken from the ms field of this first line.
		Files.writeString(dom.resolve("01\\final_plan.txt"), ";ms: 12, ops: 3\n0.001: (A) [12]\n");
		Files.writeString(dom.resolve("01\\plan0.txt"), ";ms: 15, ops: 3, cuts: 0, des:0, w: 1, a: 1, b: 1, tm: 0.042\n");
		new FileBrowser().extract_results_from_my_plans("mine");
		String[] rows = FileHandling.get_file_contents("my_vals.csv").split(nl);
		// Every problem 01 to 30 gets a row, even when it has no plan files.
		assertEquals(30, rows.length);
		// A row holds the final makespan, the first plan's makespan and its tm time: 12 from
		// final_plan.txt, then 15 and 0.042 from plan0.txt.
		assertEquals("12, 15, 0.042", rows[0]);
		// Problem 02 has no plans, so its row keeps both commas around blank fields.
		assertEquals(" , , ", rows[1]);
	}

	/**
	 * p1 has dom-x with plans for 01, 02 and 03, no driver.log in 03 and no folder 30; p2 and
	 * ref-x have only another domain.
	 */
	static void competition() throws IOException {
		for (String d : new String[]{"p1/dom-x", "p2/other", "ref-x/other"}){
			// k stops at 29, so folder 30 is never created.
			for (int k = 1; k < 30; k++){
				Path f = Paths.get(ipc + d + String.format("/%02d", k));
				Files.createDirectories(f);
				// ref-x gets no logs, and folder 03 is skipped; the real line works out to 120 + k
				// + 0.5 seconds, e.g. 121.5 for folder 01.
				if (!d.startsWith("ref") && k != 3)
					Files.writeString(f.resolve("driver.log"), "invoking planner: at 10:00:00\nplanner returned: at 10:02:03\nexit 0\n2m" + k + ".5s real\n");
			}
		}
		// 45.5 shows up as 46 in vals.csv.
		Files.writeString(Paths.get(ipc + "p1/dom-x/01/plan.eps.1"), "; MakeSpan: 45.5\n");
		Files.writeString(Paths.get(ipc + "p1/dom-x/02/plan.eps.1"), "; MakeSpan: 30\n");
		Files.writeString(Paths.get(ipc + "p1/dom-x/03/plan.eps.1"), "; MakeSpan: 20\n");
	}

	@Test
	void competition_values_are_rounded_and_blank_where_missing() throws IOException {
		competition();
		new FileBrowser().extract_results_from_ipc("dom-x");
		String[] rows = FileHandling.get_file_contents("vals.csv").split(nl);
		// A header row naming the planner, then one row per problem 01 to 30.
		assertEquals(31, rows.length);
		// The header is exactly "p1", so p2 and ref-x, which have no dom-x folder, add no column.
		assertEquals("p1", rows[0]);
		assertEquals("46", rows[1]);
		assertEquals("30", rows[2]);
		assertEquals("20", rows[3]);
		// Problem 04 has a driver.log but no plan.eps.1, so its makespan is blank.
		assertEquals(" ", rows[4]);
	}

	@Test
	void competition_times_come_from_driver_logs() throws IOException {
		competition();
		new FileBrowser().extract_time_results_from_ipc("dom-x");
		String[] rows = FileHandling.get_file_contents("vals.csv").split(nl);
		assertEquals(31, rows.length);
		assertEquals("p1", rows[0]);
		// 121.5 matches the real line, 2 minutes plus 1.5 seconds, not the 123 seconds between the
		// invoking and returned clock times.
		assertEquals("121.5", rows[1]);
		assertEquals("122.5", rows[2]);
		// Folder 03 has a plan but no driver.log, so its time is blank.
		assertEquals(" ", rows[3]);
		// Folder 30 does not exist and still gets a blank row.
		assertEquals(" ", rows[30]);
	}
}
