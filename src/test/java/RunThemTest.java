/*
 * Tests RunThem end to end and its ProcessPool alone. The first test runs RunThem in a child JVM
 * over a temporary tree of stub scripts, then checks which checkouts got a training.out. The
 * second test checks the pool's concurrency limit from a shared log file.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RunThemTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void runsTheScriptInEachRCheckoutOnly() throws Exception {
		for (String name : new String[] { "r.a", "r.b", "other" }) {
			File script = new File(tmp.getRoot(), name + "/ner/scripts/benchmarks.sh");
			script.getParentFile().mkdirs();
			// The stub echoes its arguments, so training.out records exactly which flags RunThem
			// passed.
			Files.writeString(script.toPath(), "echo \"$@\"\n");
			script.setExecutable(true);
		}
		// A child JVM on this test's classpath runs RunThem with the temporary folder as its
		// working directory.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "RunThem").directory(tmp.getRoot()).start();
		assertEquals(0, p.waitFor());
		for (String name : new String[] { "r.a", "r.b" }) {
			assertEquals("-training\n", Files.readString(new File(tmp.getRoot(), name + "/ner/training.out").toPath()));
		}
		assertFalse(new File(tmp.getRoot(), "other/ner/training.out").exists());
	}

	@Test
	public void neverRunsMoreThanMaxAtOnce() throws Exception {
		File log = tmp.newFile();
		RunThem.ProcessPool pool = new RunThem.ProcessPool(2);
		for (int i = 0; i < 5; i++) {
			pool.addCommand("echo start >> " + log + "; sleep 0.3; echo end >> " + log);
		}
		pool.start();
		List<String> lines = Files.readAllLines(log.toPath());
		// Polls up to 100 times at 100 ms, about ten seconds, until five commands have each
		// written two lines.
		for (int t = 0; t < 100 && lines.size() < 10; t++) {
			Thread.sleep(100);
			lines = Files.readAllLines(log.toPath());
		}
		assertEquals(10, lines.size());
		int running = 0;
		for (String line : lines) {
			// A running count above two would mean a third command started before another ended.
			running += line.equals("start") ? 1 : -1;
			assertTrue(running <= 2);
		}
	}
}
