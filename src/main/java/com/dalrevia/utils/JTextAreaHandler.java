/*
 * Logging handler that shows each record at the end of a Swing text area. publish may be called
 * from any thread and only queues the work on the event dispatch thread, where publishThreadSafe
 * appends the text, trims the oldest text once the document grows past MAX_DOC_LENGTH, and keeps
 * the view at the bottom only if the caret was already there.
 */
package com.dalrevia.utils;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;

public class JTextAreaHandler
	extends Handler
{
  JTextArea textArea;
  
  public JTextAreaHandler (JTextArea ta)
  {
    super();
    textArea = ta;
    textArea.getCaret().setVisible(true);
    textArea.addKeyListener(new KeyAdapter()
    			{
    				public void keyPressed(KeyEvent e)
    				{
    					/* Make sure that the cursor is visible */
    					textArea.getCaret().setVisible(true);
    				}
    			}
    			);
    textArea.addMouseListener(new MouseAdapter()
    			{
    				public void mouseClicked(MouseEvent e)
    				{
    					textArea.getCaret().setVisible(true);
    				}
    			}
    			);
  }
  
  public void close() 
  {
  }

  public void flush()
  {
  }

  public void publish(final LogRecord record)
  {
  	SwingUtilities
  		.invokeLater (new Runnable()
  		{
			public void run ()
			{
				publishThreadSafe (record);
			}
	  	});
  }

  /* publish method for SwingUtilities thread */ 
  private void publishThreadSafe(LogRecord record)
  {
    // Checked before appending, so the scrolling decision reflects where the user left the caret.
    boolean atEnd = textArea.getDocument().getLength()
      == textArea.getCaretPosition();

    /* Take the time / date and add it to all */ 
	Formatter msgFormatter = getFormatter();

    if (msgFormatter == null)
    {
      Date date = new Date (record.getMillis());
      SimpleDateFormat formatter =
        new SimpleDateFormat ("yyyy/MM/dd HH:mm:ss  ");

      /* Add the new output */

      textArea
        .append (formatter.format(date) + record.getMessage() + "\n");
    }
    else
    {
        textArea.append (getFormatter().format(record));
    }
      
    /* Go to insure we have plenty of space */
    int docLength = textArea.getDocument().getLength();
    if (docLength > MAX_DOC_LENGTH)
    {
      // The caret moves to the end first so it lies outside the text about to be removed.
      textArea.setCaretPosition (docLength);
      try
      {
        // Removes enough from the start to leave MAX_DOC_LENGTH - 10000 characters: at 100500
        // characters, 10500 go, leaving 90000, so trimming is not repeated on every record.
        textArea.getDocument().remove
          (0, docLength - MAX_DOC_LENGTH + 10000);
      }
      catch (BadLocationException e) {}
    }

    /* Scroll to the bottom */
    if (atEnd)
    {
      textArea.setCaretPosition (textArea.getDocument().getLength());
    }
	textArea.getCaret().setVisible(true);
  }

  private static final int MAX_DOC_LENGTH = 100000;
}
