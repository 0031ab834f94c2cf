package com.calvaren.jpip;

import com.calvaren.jpip.math.IntegerNumber;
import com.calvaren.jpip.math.NumberFactory;
import com.calvaren.jpip.math.RationalNumber;
import com.calvaren.jpip.math.RationalVector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Rows hold width = nVar + nParm + 1 entries. After addUnitRows the first nVar rows are the unit
 * rows, and sortRows and getPivotColumn rely on that position.
 */
public class Tableau<N extends IntegerNumber<N>> {
	private static Logger logger = Logger.getLogger(Tableau.class.getName());

	protected ArrayList<Row<N>> table;
	protected NumberFactory<N> factory;
	protected int height;
	protected int width;
	protected int nVar;
	protected int nParm;
	protected int bigparm = -1;
	
	public Tableau(NumberFactory<N> factory, int nVar, int nParm) {
		this.factory = factory;
		this.nVar = nVar;
		this.nParm = nParm;
		this.bigparm = -1;
		this.width = nVar + nParm + 1;
		this.height = 0;
		table = new ArrayList<Row<N>>(height);
	}
	
	public Tableau(NumberFactory<N> factory, int nVar, int nParm,
			int nIneq, List<List<RationalNumber<N>>> table) {
		this(factory, nVar, nParm, nIneq, -1, table);
	}

	/**
	 * Only the first nIneq lists of table are read, and fewer lists throw
	 * IndexOutOfBoundsException. Unlike addRow, these rows are not passed through examCoef.
	 */
	public Tableau(NumberFactory<N> factory, int nVar, int nParm,
			int nIneq, int bigparm,
			List<List<RationalNumber<N>>> table) {
		this.factory = factory;
		this.nVar = nVar;
		this.nParm = nParm;
		this.bigparm = bigparm;
		this.width = nVar + nParm + 1;
		this.height = nIneq;
		this.table = new ArrayList<Row<N>>(height);
		for (int i = 0; i < height; i++) {
			RationalVector<N> vector = new RationalVector<N>(table.get(i));
			Row<N> row = new Row<N>(factory, vector, nVar);
			this.table.add(row);
		}
	}

	/**
	 * The list and every Row are new objects, so table.set and setVector on this copy leave the
	 * source's rows in place.
	 */
	public Tableau(Tableau<N> table) {
		this.factory = table.factory;
		this.nVar = table.nVar;
		this.nParm = table.nParm;
		this.bigparm = table.bigparm;
		this.width = table.width;
		this.height = table.height;
		this.table = new ArrayList<Row<N>>(height);
		for (Row<N> row: table.table) {
			this.table.add(new Row<N>(row));
		}
	}
	
	public void setBigParameter(int index) {
		bigparm = index;
	}
	
	/**
	 * Adds the unit matrix (Ik) in front of the inequalities matrix,
	 * one unit row for each of the nVar unknowns.
	 */
	public void addUnitRows() {
		// Inserting at index 0 from the last unknown down leaves the row built by setIdentity(k)
		// at index k.
		for (int i = nVar-1; i >= 0; i--) {
			Row<N> row = new Row<N>(factory, width, nVar);
			row.setIdentity(i);
			table.add(0, row);
		}
		height += nVar;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
	
	public Row<N> getRow(int row) {
		return table.get(row);
	}
	
	public void addRow(RationalVector<N> row) {
		addRow(new Row<N>(factory, row, nVar));
	}

	/**
	 * examCoef runs on the row with the current bigparm before the row is appended.
	 */
	public void addRow(Row<N> row) {
		row.examCoef(bigparm);
		table.add(row);
		height++;
	}
	
	public void addNewRow() {
		RationalVector<N> row = new RationalVector<N>(0);
		for (int i = 0; i < width; i++) {
			row.set(i,new RationalNumber<N>(factory,0L));
		}
		table.add(new Row<N>(factory, row, nVar));
		height++;
	}

	public void insertNewColumn(int column) {
		// A column at index nVar or lower counts as an unknown, and anything to its right as a
		// parameter. width is then recomputed from the two counts.
		if (column <= nVar) {
			nVar++;
		} else {
			nParm++;
		}
		for (Row<N> row: table) {
			row.insertNew(column);
			row.setNumVar(nVar);
		}
		width = nVar + nParm + 1;
	}

	public void insertNewColumn() {
		// Appending at width always counts the new column as a parameter, since width exceeds
		// nVar.
		insertNewColumn(width);
	}

	/**
	 * This is a selection sort, ascending by getLargestVariable, of the rows below the unit rows
	 * whose flag is not Unit. Rows flagged Unit keep their positions, and the strict < keeps the
	 * earliest of equal sizes in front.
	 */
	public void sortRows() {
		Map<Integer,RationalNumber<N>> sizes = new HashMap<Integer,RationalNumber<N>>();
		
		RationalNumber<N> smax = null;
		for (int i = nVar; i < height; i++) {
			if (table.get(i).getFlag() != Row.Unit) {
				RationalNumber<N> size = table.get(i).getLargestVariable();
				sizes.put(i,size);
				if (smax == null) {
					smax = size;
				} else if (smax.compareTo(size) <= 0) {
					smax = size;
				}
			}
		}
		for (int i = nVar; i < height; i++) {
			if (table.get(i).getFlag() != Row.Unit) {
				RationalNumber<N> s = smax;
				int pivi = i;

				for (int j = i; j < height; j++) {
					if (table.get(j).getFlag() != Row.Unit) {
						if (sizes.get(j).compareTo(s) < 0) {
							s = sizes.get(j);
							pivi = j;
						}
					}
				}
				// Sizes are swapped along with the rows so sizes.get(j) stays keyed to the row now
				// at j.
				if (pivi != i) {
					Row<N> temp = table.get(pivi);
					table.set(pivi,table.get(i));
					table.set(i,temp);
					RationalNumber<N> size = sizes.get(pivi);
					sizes.put(pivi,sizes.get(i));
					sizes.put(i,size);
				}
			}
		}		
	}
	
	/**
	 * Examines the coefficients of each row against the bigparm column,
	 * stopping at the first row that reports true.
	 */
	public void examCoef() {
		for (Row<N> row: table) {
			if (row.examCoef(bigparm)) {
				break;
			}
		}
	}
	
	/**
	 * Pivots the tableau on the given element and updates the row flags.
	 * 
	 * @param rowNum pivot row
	 * @param colNum pivot column
	 */
	public void pivot(int rowNum, int colNum) {
		RationalNumber<N> one = new RationalNumber<N>(factory, 1L);
		RationalNumber<N> pivot = table.get(rowNum).get(colNum);
		RationalVector<N> pivotRow = table.get(rowNum).getVector();

		pivotRow = pivotRow.divide(pivot);
		// Storing 1 - 1/p in the pivot column makes the update below leave num/p there. For p = 2
		// and num = 4: 4 - (1 - 1/2)*4 = 2. Other entries become curr[j] - num*pivotRow[j]/p.
		pivotRow.set(colNum,one.subtract(pivot.inverse()));
		for (int row = 0; row < height; row++) {
			Row<N> currRow = table.get(row);
			RationalVector<N> newVector = null;
			RationalVector<N> currVector = currRow.getVector();
			RationalNumber<N> num = currVector.get(colNum);
			if (row == rowNum) {
				Row<N> newRow = new Row<N>(factory, width, nVar);
				newRow.setIdentity(colNum);
				table.set(row,newRow);
				// Viene sostituita la riga del Pivot con la riga unitaria
			} else {
				newVector = currVector.subtract(pivotRow.multiply(num));
				currRow.setVector(newVector.simplify());				
				
				int flag = currRow.getFlag();

				// A row flagged Unit becomes Plus once the update makes it non-unit.
				if (flag == Row.Unit && !currRow.isUnit()) {
					currRow.setFlag(Row.Plus);	
				}
				// The sign of the pivot-column entry maps to Minus (negative), Plus (positive) or
				// Zero. A zero entry or a matching flag keeps the flag. A flag of Zero moves to
				// Unknown on a negative entry and to Plus on a positive one, and any other mismatch
				// gives Unknown.
				if (flag != Row.Unit) {
					int coefFlag = Row.Zero;
					int sign = num.signum();
					if (sign < 0) {
						coefFlag = Row.Minus;
					} else if (sign > 0) {
						coefFlag = Row.Plus;
					}

					if (coefFlag == Row.Zero) {
						// do nothing (the pivot column coefficient is 0)
					} else if (flag == coefFlag) {
						// do nothing (equal sign)
					} else {
						if (flag == Row.Zero) {
							if (coefFlag == Row.Minus) {
								flag = Row.Unknown;
							} else {
								flag = coefFlag;
							}
						} else {
							flag = Row.Unknown;
						}
						currRow.setFlag(flag);
					}
				}
			}
		}
	}
	
	public int findRowWithFlag(int flag) {
		for (int row = 0; row < height; row++) {
			int property = table.get(row).getFlag();
			if (property == flag) {
				return row;
			}
		}
		return -1;		
	}
	
	/**
	 * Among the first nVar columns with a positive entry in row pivi, this picks the column that,
	 * divided by that entry, is lexicographically smallest over the unit rows. It returns -1 when
	 * no entry is positive.
	 */
	public int getPivotColumn(int pivi) {
		int pivj = -1;
		RationalNumber<N> pivot = null;
		for (int j = 0; j < nVar; j++) {
			RationalNumber<N> value = table.get(pivi).get(j);
			if (value.signum() > 0) {
				if (pivj < 0) {
					pivj = j;
					pivot = value;
				} else {
					RationalNumber<N> x = null;
					for (int k = 0; k < nVar; k++) {
						// Cross-multiplying by the two positive entries compares col_j/value with
						// col_pivj/pivot without division. The first nonzero difference decides,
						// and equal columns keep the earlier one.
						RationalNumber<N> n1 = pivot.multiply(table.get(k).get(j));
						RationalNumber<N> n2 = table.get(k).get(pivj).multiply(value);
						x = n1.subtract(n2);
						if (x.signum() != 0) {
							break;
						}
					}
					if (x.signum() < 0) {
						pivj = j;
						pivot = value;
					}
				}					
			}
		}
		return pivj;
	}
	
	/**
	 * A row flagged Minus or Unknown rules out a solution. hasIntegerSolution also requires every
	 * row vector to report isInteger.
	 */
	public boolean hasSolution() {
		for (Row<N> row: table) {
			int flag = row.getFlag();
			if (flag == Row.Minus) {
				return false;
			}
			if (flag == Row.Unknown) {
				return false;
			}
		}
		return true;
	}
	
    public boolean hasIntegerSolution() {
        // Controlla che l'insieme dei vincoli sia soddisfatto.
        for (Row<N> row: table) {
        	int property = row.getFlag();
        	
            if (property == Row.Minus) {
                return false;
            }
            if (property == Row.Unknown) {
        		return false;
        	}
            if (!row.getVector().isInteger()) {
                return false;
            }
        }

        return true;
    }

	public void solve() {
		examCoef();
		while (true) {
			// Each pass pivots on a row flagged Minus and re-examines coefficients. A pivot column
			// of -1 stops the loop.
			int pivi = findRowWithFlag(Row.Minus);
			if (pivi >= 0) {
				int pivj = getPivotColumn(pivi);
				if (pivj < 0) {
					break;
				}
				logger.info("Pivot: ["+pivi+", "+pivj+"]");
				pivot(pivi, pivj);
				examCoef();
			} else {
				break;
			}
		}
	}
	
	/**
	 * Divides each active row by the gcd of its entries (the constant
	 * column excluded); the constant column keeps only its integer part.
	 * 
	 * @param constant index of the constant column
	 */
	public void simplify(int constant) {
		RationalNumber<N> one = new RationalNumber<N>(factory, 1L);
		
		for (int i = 0; i < height; i++) {
			if (table.get(i).getFlag() != Row.Unit) {
				RationalNumber<N> gcd = new RationalNumber<N>(factory, 0L);
				// Accumulation stops once the gcd reaches 1. Rows whose non-constant entries are
				// all zero (gcd 0) or have gcd 1 are left untouched.
				for (int j = 0; j < width; ) {
					if (j != constant) {
						RationalNumber<N> num = table.get(i).get(j).abs();
						gcd = gcd.gcd(num);
						if (gcd.compareTo(one) != 0) {
							j++;
							continue;
						}
					} else {
						j++;
						continue;
					}
					break;
				}
				if (gcd.isZero() || gcd.compareTo(one) == 0) {
					continue;
				}
				// With entries 4, 7, 6 and 7 as the constant, gcd 2 gives 2, 3, 3: 7/2 is cut to
				// its integer part 3.
				for (int j = 0; j < width; j++) {
					RationalNumber<N> num = table.get(i).get(j);
					num = num.divide(gcd);
					if (j == constant) {
						num = num.getInteger();
					}
					table.get(i).set(j,num);
				}
			}
		}		
	}
	
	/**
	 * Every row, unit rows included, becomes Unknown, so hasSolution is false afterwards for any
	 * non-empty tableau.
	 */
	public void clearFlags() {
		for (Row<N> row: table) {
			row.setFlag(Row.Unknown);
		}
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < height; i++) {
			builder.append(table.get(i));
			builder.append("\n");
		}
		return builder.toString();
	}
}
