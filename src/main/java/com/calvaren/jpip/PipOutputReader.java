/*
 * Reads an output file and turns its result text into a tree of PipSolution objects over
 * LongInteger. read() splits the file into a comment group and the remaining result text;
 * parseResult() then walks that text with parseBlock, which hands each top-level group to parseIf,
 * parseNewParm or parseList, and parseIf calls parseBlock again for its branches. Every number is
 * built with the one LongFactory created in the constructor.
 */
package com.calvaren.jpip;

import com.calvaren.jpip.math.LongFactory;
import com.calvaren.jpip.math.LongInteger;
import com.calvaren.jpip.math.RationalNumber;
import com.calvaren.jpip.math.RationalVector;
import com.calvaren.jpip.solution.NewParameter;
import com.calvaren.jpip.solution.PipList;
import com.calvaren.jpip.solution.PipQuast;
import com.calvaren.jpip.solution.PipSolution;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

public class PipOutputReader {
	
	private static final int EOF = -1;
	
	private static final int MODE_COMMENT = 0;
	private static final int MODE_RESULT = 1;
	
	private String filename;
	
	private String comment;
	/**
	 * Starts empty so that parseResult() returns null if read() has not run.
	 */
	private String result = "";
	
	private LongFactory lf;
	
	public PipOutputReader(String filename) {
		this.filename = filename;
		this.lf = new LongFactory();
	}
	
	public void read() throws IOException {
		Reader reader = new BufferedReader(new FileReader(filename));
		
		try {
			StringBuilder commentBlock = new StringBuilder();
			StringBuilder resultBlock = new StringBuilder();
		
			int ch;
			int mode = -1;	
			int depth = 0;
		
			// Only the first depth-2 group is taken as the comment and loses its parentheses;
			// every later character at depth 1 or more, parentheses included, goes to the result,
			// so "((c) (list #[1 2]))" gives the result "(list #[1 2])".
			while (((ch = reader.read()) != EOF)) {
				if (ch == '(') { /* open */
					depth++;
					if (depth == 2) {
						if (mode==-1) {
							mode++;
							continue;
						}
					}
				}
				else if (ch == ')') { /* close */
					depth--;
					if (depth == 1) {
						if (mode==MODE_COMMENT) {
							mode++;
							continue;
						}
					}
				}
				if (depth == 0) break;
			
				switch(mode) {
				case MODE_COMMENT:
					commentBlock.append((char)ch);
					break;
				case MODE_RESULT:
					resultBlock.append((char)ch);
					break;
				}
			}

			comment = commentBlock.toString().trim();
			result = resultBlock.toString().trim();
		} finally {
			reader.close();
		}
	}

	public String getComment() {
		return comment;
	}

	public String getResult() {
		return result;
	}

	/**
	 * Returns only the first solution parsed, or null when the result is empty or no group
	 * completes a solution.
	 */
	public PipSolution<LongInteger> parseResult() {
		if (result.length() > 0) {
			List<PipSolution<LongInteger>> list = parseBlock(result.trim());
			
			if (list.size() > 0) {
				return list.get(0);
			} else {
				return null;
			}
		}
		return null;
	}
	
	/**
	 * Collects finished solutions in order from the top-level groups of segment, skipping text
	 * between groups. A newparm group is added to the current solution and carries over until an
	 * if, list or empty group completes it, so "(newparm 2 (div #[1 0 3] 2)) (list #[1 2])" yields
	 * one solution holding one new parameter and a list.
	 */
	private List<PipSolution<LongInteger>> parseBlock(String segment) {
		List<PipSolution<LongInteger>> solutionList = new ArrayList<PipSolution<LongInteger>>();
		PipSolution<LongInteger> solution = new PipSolution<LongInteger>();
		
		int depth = 0;

		StringBuilder buffer = new StringBuilder();
		
		for (int offset = 0; offset < segment.length(); offset++) {
			char c = segment.charAt(offset);
			if (c == '(') { /* open */
				depth++;
				if (depth == 1) {
					continue;
				}
			}
			else if (c == ')') { /* close */
				depth--;
				if (depth == 0) {
					String block = buffer.toString().trim();
					
					if (buffer.length() > 0) {
						buffer.delete(0, buffer.length());
					}
					
					// An empty group "()" is recorded as a solution with no result set, keeping
					// any new parameters read before it.
					if (block.length() == 0) {
						solutionList.add(solution);
						solution = new PipSolution<LongInteger>();
						continue;
					}
					
					// A block without a blank is reported on standard output and dropped; a block
					// whose first word is not if, newparm or list is dropped silently.
					int start = block.indexOf(" "); // first blank
					if (start == -1) {
						System.out.println("Unknown block: *" + block + "*");
						continue;
					}
					
					String type = block.substring(0, start);
					if (type.equals("if")) {
						PipQuast<LongInteger> quast = parseIf(block);
						solution.setSolution(quast);
						solutionList.add(solution);
						solution = new PipSolution<LongInteger>();
					}
					else if (type.equals("newparm")) {
						NewParameter<LongInteger> parm = parseNewParm(block);
						solution.addNewParameter(parm);
					} 
					else if (type.equals("list")) {
						List<RationalVector<LongInteger>> list = parseList(block);
						PipList<LongInteger> soln = new PipList<LongInteger>();
						soln.addAllRows(list);
						solution.setSolution(soln);
						solutionList.add(solution);
						solution = new PipSolution<LongInteger>();
					}
					/* done with the block, move on */
					continue;
				}
			}
			// Inner parentheses stay in the buffer so that nested groups reach the handlers
			// intact.
			if (depth > 0) buffer.append(c);
		}

		return solutionList;
	}

	/**
	 * Reads every bracketed vector in the block; elements are integers or a/b fractions separated
	 * by single blanks, so "list #[1 -1/2] #[3 0]" gives two vectors, [1, -1/2] and [3, 0].
	 */
	private List<RationalVector<LongInteger>> parseList(String block) {
		List<RationalVector<LongInteger>> list = new ArrayList<RationalVector<LongInteger>>();
		
		int end = 0;
		int start;
		
		while ((start = block.indexOf("[", end)) != -1) {
			start++;
			end = block.indexOf("]", start);
			
			String listing = block.substring(start, end).trim();
			
			RationalVector<LongInteger> vector = new RationalVector<LongInteger>(0);
			
			for (String elem : listing.split(" ")) {
				
				int num=0, denom=1;
				
				if (elem.contains("/")) {
					String[] parts = elem.split("/");
					num = Integer.parseInt(parts[0]);
					denom = Integer.parseInt(parts[1]);
				} else {
					num = Integer.parseInt(elem);
				}
				
				RationalNumber<LongInteger> number = new RationalNumber<LongInteger>(lf, num, denom);
				vector.addElement(number);
			}
			
			list.add(vector);
		}

		return list;
	}
	
	/**
	 * For "newparm 3 (div #[1 0 2] 3)", the word after newparm is the index 3, the text up to the
	 * first closing parenthesis is the div part, and each bracketed integer is put over the
	 * trailing divisor, giving index 3 with the vector [1/3, 0/3, 2/3].
	 */
	private NewParameter<LongInteger> parseNewParm(String block) {
		int start = block.indexOf(" ") + 1;
		int end = block.indexOf(" ", start);
		
		String sIndex = block.substring(start, end);
		
		start = block.indexOf("(", end) + 1;
		end = block.indexOf(")", start);
		
		String divBlock = block.substring(start, end);
		
		start = divBlock.indexOf("[") + 1;
		end = divBlock.indexOf("]", start);
		
		String list = divBlock.substring(start, end).trim();
		
		start = divBlock.indexOf(" ", end);
		String sDivisor = divBlock.substring(start).trim();
		
		int index = Integer.parseInt(sIndex);
		
		RationalVector<LongInteger> vector = new RationalVector<LongInteger>(0);
		
		int denom = Integer.parseInt(sDivisor);
		
		for (String elem : list.split(" ")) {
			
			int num = Integer.parseInt(elem);
			
			RationalNumber<LongInteger> number = new RationalNumber<LongInteger>(lf, num, denom);
			vector.addElement(number);
		}

		return new NewParameter<LongInteger>(index, vector);
	}
	
	/**
	 * Uses the first bracketed vector as the condition, then parses the text from its closing
	 * bracket with parseBlock; the first solution becomes the then branch and the second, if
	 * present, the else branch. For "if #[-1 0 1] (list #[1]) ()" the else branch is an empty
	 * solution, and nested ifs recurse the same way.
	 */
	private PipQuast<LongInteger> parseIf(String block) {
		int start = block.indexOf("[") + 1;
		int end = block.indexOf("]", start);
		
		String sCondition = block.substring(start, end).trim();
		
		RationalVector<LongInteger> vector = new RationalVector<LongInteger>(0);
		
		for (String elem : sCondition.split(" ")) {
			
			int num=0, denom=1;
			
			if (elem.contains("/")) {
				String[] parts = elem.split("/");
				num = Integer.parseInt(parts[0]);
				denom = Integer.parseInt(parts[1]);
			} else {
				num = Integer.parseInt(elem);
			}
			
			RationalNumber<LongInteger> number = new RationalNumber<LongInteger>(lf, num, denom);
			vector.addElement(number);
		}

		PipQuast<LongInteger> quast = new PipQuast<LongInteger>(vector);
		
		List<PipSolution<LongInteger>> list = parseBlock(block.substring(end));
		
		if (list.size() > 0) {
			quast.setThen(list.get(0));
		}
		
		if (list.size() > 1) {
			quast.setElse(list.get(1));
		}
		
		return quast;
	}
	
}
