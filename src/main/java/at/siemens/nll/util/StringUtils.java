package at.siemens.nll.util;

import java.awt.BorderLayout;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.BreakIterator;
import java.text.StringCharacterIterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextArea;

/**
 * Text layout helpers.
 */
public class StringUtils {
	/**
	 * Analyzes the specified text for wrapping and returns an int array where
	 * each element contains the start position of an new line. 
	 *    
	 * @param text
	 * @param breaker
	 * @param theMetrics
	 * @param maxWidth
	 * @return the wrap positions
	 */
	public static int[] analyzeText(String text, BreakIterator breaker,
			FontMetrics theMetrics, int maxWidth) {
		// The given BreakIterator is reset to this text, so its previous state is lost.
		breaker.setText(text);
		Vector wrapData = new Vector();

		int currStart = breaker.first();
		// A segment counts as too wide when its width equals maxWidth as well. The result lists
		// the start index of each line after the first and is empty when the text fits on one
		// line.
		for (int currEnd = breaker.next(); currEnd != BreakIterator.DONE; currEnd = breaker
				.next()) {
			// does the currently examined text fit into one line?
			if (theMetrics.stringWidth(text.substring(currStart, currEnd)) >= maxWidth) {
				// New test does not include whitespace:
				int currPrior = breaker.previous();
				// The only break before this point is the line start, so one word alone is too
				// wide. The code moves on to the next break and splits that word by characters
				// below.
				if (currPrior == currStart) {
					// We are no better off than we were, so advance again
					breaker.next();
				} else {
					// If words still more than will fit on a line
					// then go with the new results
					currEnd = currPrior;
				}

				// If the segment is still too wide, wrap it character by
				// character
				if (theMetrics.stringWidth(text.substring(currStart, currEnd)) >= maxWidth) {
					StringCharacterIterator iter = new StringCharacterIterator(
							text.substring(currStart, currEnd));

					int withinCurrStart = 0;

					StringBuffer buffer = new StringBuffer();
					for (int withinCurrEnd = 0; withinCurrEnd != iter
							.getEndIndex(); withinCurrEnd = iter.getIndex()) {
						buffer.append(iter.current());
						iter.next();

						// does the currently examined text fit into one line?
						if (theMetrics.stringWidth(buffer.toString()) >= maxWidth) {
							// The character that crossed maxWidth is dropped and the iterator
							// stepped back, so that character begins the next line; a character
							// too wide on its own keeps a line to itself. The stored position is
							// absolute, e.g. currStart 10 plus 4 gives 14.
							if (buffer.length() > 1) {
								buffer.deleteCharAt(buffer.length() - 1); // delete
																			// last
																			// char
								iter.previous();
							}
							wrapData.addElement(new Integer(
									currStart + iter.getIndex()));
							buffer = new StringBuffer();
							withinCurrStart = iter.getIndex();
						}
					}
					// The next width test starts from the last split inside the long word rather
					// than from its start.
					currStart += withinCurrStart;
				} else { // fits into one line - just add new line
					wrapData.addElement(new Integer(currEnd));
					currStart = currEnd;
				}
			}
			// otherwise continue with the next break
		}
		int[] wrapPos = new int[wrapData.size()];
		for (int i = 0; i < wrapPos.length; i++) {
			wrapPos[i] = ((Integer) wrapData.elementAt(i)).intValue();
		}

		return wrapPos;
	}

	public static void main(String[] args) {
		JDialog d = new JDialog();
		final JTextArea ta = new JTextArea();
		JButton b = new JButton("Calculate");

		ta.setWrapStyleWord(true);
		ta.setLineWrap(true);
		ta
				.setText("Innovation. Qualit\u00e4t. Kundendienst. Mehr Nutzen mit Beispielfirma.");
		d.getContentPane().setLayout(new BorderLayout());
		d.getContentPane().add(ta, BorderLayout.CENTER);
		d.getContentPane().add(b, BorderLayout.SOUTH);
		b.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				int[] wraps = StringUtils.analyzeText(ta.getText(),
						BreakIterator.getLineInstance(), ta.getFontMetrics(ta
								.getFont()), ta.getWidth());
				// n wrap positions mean n + 1 lines.
				System.out.println("Lines: " + (wraps.length + 1));
			}
		});

		d.setSize(400, 400);
		d.setVisible(true);
	}
}
