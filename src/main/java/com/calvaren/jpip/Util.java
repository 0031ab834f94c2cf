/*
 * Reads a PIP problem and converts long data into the rational types the solver uses. readPip gets
 * three strings from PipInputReader: a settings line, an inequality matrix and a context matrix.
 * The settings give the dimensions used to parse both matrices with readMatrix and
 * convertRationalNumber. It then builds the main Tableau (unit rows added, optionally simplified,
 * then sorted) and a context Tableau, and wraps both in a Pip.
 */
package com.calvaren.jpip;

import com.calvaren.jpip.math.LongFactory;
import com.calvaren.jpip.math.LongInteger;
import com.calvaren.jpip.math.RationalNumber;
import com.calvaren.jpip.math.RationalVector;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class Util {
	public static List<List<RationalNumber<LongInteger>>> convertRationalNumber(long[][] m) {
		LongFactory factory = new LongFactory();
		int height = m.length;
		// Column count comes from the first row only, so a shorter later row throws
		// ArrayIndexOutOfBoundsException, and extra entries in a longer row are dropped; an empty
		// array gives an empty list.
		int width = (height == 0? 0 : m[0].length);

		ArrayList<List<RationalNumber<LongInteger>>> matrix =
			new ArrayList<List<RationalNumber<LongInteger>>>(height);
		for (int i = 0; i < height; i++) {
			ArrayList<RationalNumber<LongInteger>> vector =
				new ArrayList<RationalNumber<LongInteger>>(); 
			for (int j = 0; j < width; j++) {
				vector.add(new RationalNumber<LongInteger>(factory, m[i][j]));
			}
			matrix.add(vector);
		}
		
		return matrix;
	}
	
	public static RationalVector<LongInteger> getRationalVector(long[] m) {
		RationalVector<LongInteger> vector = new RationalVector<LongInteger>(m.length);
		LongFactory factory = new LongFactory();
		for (int i = 0; i < m.length; i++) {
			vector.set(i, new RationalNumber<LongInteger>(factory, m[i]));
		}
		return vector;
	}
	
	public static int EOF = (-1);

	public static Pip<LongInteger> readPip(String filename) throws IOException {
		return readPip(filename,0);
	}

	public static Pip<LongInteger> readPip(String filename, int verbose) throws IOException {
		// Settings tokens are read in the fixed order nVar, nParm, nIneq, nContext, bigparm,
		// integer flag; any token that is missing leaves its value at 0, and a non-numeric token
		// throws NumberFormatException.
		int nVar = 0, nParm = 0, nIneq = 0, nContext = 0, bigparm = 0;
		boolean integerSolution = false;
		
		List<List<RationalNumber<LongInteger>>> ineq = null;
		List<List<RationalNumber<LongInteger>>> context = null;

		PipInputReader reader = new PipInputReader(filename);
		reader.read();
		StringTokenizer tokens = new StringTokenizer(reader.getSettings());
		if (tokens.hasMoreTokens()) {
			nVar = Integer.parseInt(tokens.nextToken());
		}
		if (tokens.hasMoreTokens()) {
			nParm = Integer.parseInt(tokens.nextToken());
		} 
		if (tokens.hasMoreTokens()) {
			nIneq = Integer.parseInt(tokens.nextToken());
		}
		if (tokens.hasMoreTokens()) {
			nContext = Integer.parseInt(tokens.nextToken());
		} 
		if (tokens.hasMoreTokens()) {
			bigparm = Integer.parseInt(tokens.nextToken());
		}
		if (tokens.hasMoreTokens()) {
			int n = Integer.parseInt(tokens.nextToken());
			// Only the value 1 asks for an integer solution; any other number means rational.
			integerSolution = (n == 1);
		}
		
		if (verbose > 0) {
			System.out.println();
			System.out.println("Number of unknown (nVar): "+nVar);
			System.out.println("Number of parameters (nParm): "+nParm);
			System.out.println("Number of inequalities (nIneq): "+nIneq);
			System.out.println("Number of inequalities satisfied by parameter (Nm): "+nContext);
			System.out.println("Bigparm: "+bigparm);
			System.out.println("Integer solution (Nq): "+integerSolution);
			System.out.println();			
		}
		
		// Each inequality row holds nVar + nParm + 1 entries, e.g. nVar 2 and nParm 1 give 4
		// columns.
		long[][] m = readMatrix(reader.getTable(), nIneq, nVar+nParm+1);
		ineq = convertRationalNumber(m);

		// Context rows involve only the parameters plus the constant, so they have nParm + 1
		// entries.
		m = readMatrix(reader.getContext(), nContext, nParm+1);
		context = convertRationalNumber(m);
		
		LongFactory lf = new LongFactory();
		Tableau<LongInteger> table =
			new Tableau<LongInteger>(lf, nVar, nParm, nIneq, bigparm, ineq);
		// The unit rows must come first: sortRows starts at index nVar, so it leaves these nVar
		// rows where they are.
		table.addUnitRows();
		if (integerSolution) {
			// Column nVar is passed as the constant column, which the gcd scan skips and which is
			// truncated to its integer part.
			table.simplify(nVar);
		}
		table.sortRows();
		
		// In the context tableau the parameters act as its unknowns, with zero parameters of its
		// own.
		Tableau<LongInteger> tContext =
				new Tableau<LongInteger>(lf, nParm, 0, nContext, context);
		
		Pip<LongInteger> pip = new Pip<LongInteger>(lf,table,tContext,nVar,nParm,bigparm);
		pip.setIntegerSolution(integerSolution);
		return pip;
	}

	/**
	 * Parse a matrix stored as a string:
	 *      [1 0 1 0 -2...
	 *       0 1 0 1 1...]
	 *       
	 *       The parsing is the followig
	 *       - skip to [ char
	 *       - extract string upto ] (excluded) character
	 *       - tokenize string
	 *       - parse all [h x w]-tokens into long elements of the matrix
	 *       A ')' character ends the parsing.
	 *       
	 * @param table
	 * @param h
	 * @param w
	 * @return [h x w] long matrix
	 */
	public static long[][] readMatrix(String table,int h,int w) {		
		// Rows that are never filled, because the brackets run out or a ')' is met first, stay all
		// zero.
		long[][] matrix = new long[h][w];
		
		int length = table.length();
		int index = 0;
		for (int line = 0; line < h; line++) {
			// skip past the next '['
			while (index < length) {
				char c = table.charAt(index);
				index++;
				if (c == '[') {
					break;
				}
			}
			
			StringBuilder lineBuffer = new StringBuilder();
			while (index < length) {
				char c = table.charAt(index);
				// An empty bracket pair leaves its row at zero; extra tokens beyond w are ignored,
				// while too few throw. The ']' itself is consumed by the next row's skip loop.
				if (c == ']') {
					if (lineBuffer.length() > 0) {
						StringTokenizer tokens =
							new StringTokenizer(lineBuffer.toString());
						for (int j = 0; j < w; j++) {
							if (tokens.hasMoreTokens()) {
								String token = tokens.nextToken();
								try {
									matrix[line][j] = Long.parseLong(token);
								} catch (NumberFormatException ex) {
									throw new RuntimeException("readMatrix: token '"+
											token+"' not valid LONG");
								}
							} else {
								throw new RuntimeException("readMatrix: expecting more tokens");
							}			
						}
					}
					break;
				} else if (c == '\t' || c == '\n') {
					lineBuffer.append(' ');
					index++;
				} else if (c == ')') {
					// A ')' stops parsing at once, even partway through a row, whose earlier
					// tokens are then not stored.
					return matrix;
				} else {
					lineBuffer.append(c);
					index++;
				}
			}
		}

		return matrix;
	}
}
