/*
 * Counts completed steps of a named task and prints a timestamped line each time the rounded
 * progress changes. Both update and finish compute 100 * option * done / total in integer
 * arithmetic. With option 1 progress is in whole percents, and with option 10 it is in tenths: 1
 * of 3 gives 333, printed as 33.3%. Total must be non-zero.
 */
package kr.ac.vallavo.mrlab.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ProgressUpdater {
	private String taskName;
	
	private long prog;
	private long done;
	private long total;
	private long option;
	
	public static int BY_ONE_PERCENT = 1;
	public static int BY_POINT_ONE_PERCENT = 10;
	
	public ProgressUpdater(String taskName, long total, int option) {
		this.taskName = taskName;
		
		// Starting at -1 makes the first update always print, even at 0%. Until then
		// getCurrentProgress returns -1.0 / option.
		this.prog = -1;
		this.done = 0;
		this.total = total;
		this.option = option;
	}
	
	synchronized
	public void update() {
		long newProg = 100 * this.option * ++this.done / total;
		
		if (this.prog != newProg) {
			this.prog = newProg;
			System.out.println(this.taskName+ ": " + 1.0 * this.prog / this.option + "% (" + this.done + "/" + this.total + ") @ " + new SimpleDateFormat("yyyy.MM.dd.E a hh:mm:ss zzz").format(new Date()));
		}
	}
	
	public double getCurrentProgress() {
		return 1.0 * this.prog / this.option;
	}
	
	public boolean isFinished() {
		return this.done == this.total;
	}
	
	public void finish() {
		this.done = this.total;
		long newProg = 100 * this.option * this.done / total;
		
		if (this.prog != newProg) {
			this.prog = newProg;
			System.out.println(this.taskName + " progress: " + 1.0 * this.prog / this.option + "% (" + this.done + "/" + this.total + ") @ " + new SimpleDateFormat("yyyy.MM.dd.E a hh:mm:ss zzz").format(new Date()));
		}
	}
}
