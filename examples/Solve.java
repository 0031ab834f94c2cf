import com.calvaren.jpip.Pip;
import com.calvaren.jpip.Util;
import com.calvaren.jpip.math.LongInteger;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Reads a Pip input file named on the command line, solves it and prints the solution.
 */
public class Solve {

	public static void main(String[] args) throws Exception {
		// A console appender stops log4j's own warning; WARN keeps the solver's trace quiet.
		BasicConfigurator.configure();
		Logger.getRootLogger().setLevel(Level.WARN);

		Pip<LongInteger> pip = Util.readPip(args[0], 1);
		System.out.println(pip.solve());
	}
}
