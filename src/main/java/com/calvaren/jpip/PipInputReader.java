/*
 * Splits one parenthesized input file into four trimmed text sections, tracking parenthesis depth
 * one character at a time. The constructor only keeps the path; read() must run before the getters
 * or toString, which otherwise see null fields.
 */
package com.calvaren.jpip;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;

public class PipInputReader {
	
	private static final int EOF = -1;
	
	private static final int MODE_COMMENT = 0;
	private static final int MODE_SETTINGS = 1;
	private static final int MODE_TABLE = 2;
	private static final int MODE_CONTEXT = 3;
	
	private String filename;
	
	private String comment;
	private String settings;
	private String table;
	private String context;
	
	public PipInputReader(String filename) {
		this.filename = filename;
	}
	
	public void read() throws IOException {
		Reader reader = new BufferedReader(new FileReader(filename));
		
		try {
			StringBuilder commentBlock = new StringBuilder();
			StringBuilder settingsBlock = new StringBuilder();
			StringBuilder tableBlock = new StringBuilder();
			StringBuilder contextBlock = new StringBuilder();
		
			int ch;
			// Mode -1 means the outer parenthesis has been entered but no section has started; the
			// first depth-2 group moves it to MODE_COMMENT, closing that group moves it to
			// MODE_SETTINGS, and the next two depth-2 groups move it to MODE_TABLE and
			// MODE_CONTEXT.
			int mode = -1;	
			int depth = 0;
		
			// For "((c) 2 3 ((1 2)) (5))" this gives comment "c", settings "2 3", table "(1 2)"
			// and context "5"; parentheses that switch mode or close back to depth 1 are dropped,
			// and deeper ones are kept.
			while (((ch = reader.read()) != EOF)) {
				if (ch == '(') { /* open */
					depth++;
					if (depth == 2) {
						if (mode==-1) {
							mode++;
							continue;
						}
						if (mode==MODE_SETTINGS) {
							mode++;
							continue;
						}
						if (mode==MODE_TABLE) {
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
						else {
							continue;
						}
					}
				}
				// Any character read at depth 0, such as the outer closing parenthesis, ends the
				// scan, and the rest of the file is ignored.
				if (depth == 0) break;
			
				switch(mode) {
				case MODE_COMMENT:
					commentBlock.append((char)ch);
					break;
				case MODE_SETTINGS:
					settingsBlock.append((char)ch);
					break;
				case MODE_TABLE:
					tableBlock.append((char)ch);
					break;
				case MODE_CONTEXT:
					contextBlock.append((char)ch);
					break;
				}
			}

			comment = commentBlock.toString().trim();
			settings = settingsBlock.toString().trim();
			table = tableBlock.toString().trim();
			context = contextBlock.toString().trim();
		} finally {
			reader.close();
		}
	}

	public String getComment() {
		return comment;
	}

	public String getSettings() {
		return settings;
	}

	public String getTable() {
		return table;
	}

	public String getContext() {
		return context;
	}
	
	@Override
	public String toString() {
		StringBuilder buffer = new StringBuilder();
		
		buffer.append("COMMENT: \n");
		buffer.append(comment);
		buffer.append("\n\n");

		buffer.append("SETTINGS: \n");
		buffer.append(settings);
		buffer.append("\n\n");

		buffer.append("TABLE: \n");
		buffer.append(table);
		buffer.append("\n\n");

		buffer.append("CONTEXT: \n");
		buffer.append(context);
		buffer.append("\n\n");
		
		return buffer.toString();
	}
}
