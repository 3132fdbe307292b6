import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class RunThem {

	public static void main(String[] args) throws InterruptedException, IOException {
		String[] files = new File(".").list();
		// The ">&" syntax is bash's, sending both stdout and stderr into training.out, which works
		// because each command runs under bash -c.
		String exec = "./scripts/benchmarks.sh -training >& training.out";
		ProcessPool pp = new ProcessPool(4);
		for (String f : files) {
			// Only directory entries whose names start with "r." get a command, each run from
			// inside that entry's ner subdirectory.
			if (f.startsWith("r.")) {
				pp.addCommand("cd " + f + "/ner/; " + exec);
			}
		}
		// The pool runs on its own thread, so main returns at once while queued commands keep
		// running.
		pp.start();
	}
	static class ProcessPool extends Thread {

		/**
		 * Threads whose commands are still running, never more than max; guarded by the pool's
		 * monitor.
		 */
		ArrayList<Thread> processes = new ArrayList<Thread>();
		ArrayList<String> commands = new ArrayList<String>();
		private int max;
		ProcessPool(int count) {
			max = count;
		}
		synchronized void addCommand(final String command) {
			System.out.println("add command : "+'"'+command+'"');
			commands.add(command);
		}

		public void run() {
			synchronized (this) {
				while (commands.size() > 0) {
					// Block until a running process finishes and frees a slot
					while (processes.size() == max) {
						try {
							wait();
						} catch (InterruptedException e) {
							//Ignore
						}
					}
					// Commands are taken in the order they were added.
					final String command = commands.remove(0);
					Thread thread = new Thread() {
						public void run() {
							try {
								Process p = new ProcessBuilder(
										"bash","-c",
										command
										).start();
								System.out.println("Running : "+p.toString());
								p.waitFor();
							} catch (IOException | InterruptedException e) {
								e.printStackTrace();
							}
							// Holding the pool's monitor is required for notify and keeps the
							// processes list consistent with the scheduler's wait loop.
							synchronized (ProcessPool.this) {
								processes.remove(this);
								ProcessPool.this.notify();
								System.out.println("Completed : "+command);
							}
						}
					};
					processes.add(thread);
					thread.start();

				}
			}
		}
	}
}
