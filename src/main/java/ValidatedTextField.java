/*
 * A labelled text-field panel that validates its text as a name and shows a coloured status
 * message and a path preview. The constructor lays out the grid rows and runs a first validation.
 * Each of the three DocumentListener callbacks recomputes the cached valid flag and then notifies
 * the registered listeners, so isInputValid already reflects the latest edit when they run. The
 * RenderFlags type passed in picks the base directory that is checked and previewed.
 */
import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ValidatedTextField
	extends FormGridPanel
	implements DocumentListener
{
	public RenderFlags type;

	/**
	 * Result of the latest validateInput run, stored by the constructor and by each document
	 * callback, and returned by isInputValid.
	 */
	protected boolean		valid;
	protected AppState	listeners = new AppState();

	protected JTextField	input	= new JTextField( "");
	protected JLabel		errorLabel	= new JLabel( "", SwingConstants.LEFT);
	protected JLabel		previewLabel	= new JLabel( "", SwingConstants.LEFT);

	private final static String[] strings = decode( new String[] { "", "", "", "", "", "", "", "", "", "", "", "", "", ""}, new int[] { 69, 69, 43, 118, 38});


	// Reverses the XOR masking applied to the embedded text.
	private static String[] decode( String[] p_encoded, int[] p_key)
	{
		String[] decoded = new String[ p_encoded.length];

		for ( int i = 0; i < p_encoded.length; i++)
		{
			char[] chars = p_encoded[ i].toCharArray();

			for ( int j = 0; j < chars.length; j++)
			{
				// The key position cycles with j % key length, so each string restarts at key
				// position zero.
				chars[ j] = (char) ( chars[ j] ^ p_key[ j % p_key.length]);
			}

			decoded[ i] = new String( chars).intern();
		}

		return ( decoded);
	}	// decode()


	public ValidatedTextField( int p_columns, RenderFlags p_type)
	{
		super( p_columns, strings[ 12]);

		try
		{
			type = p_type;

			// Any later text change, including setText, now triggers validation and a listener
			// notification.
			input.getDocument().addDocumentListener( this);

			// Rows 0 to 3 hold a heading, the input, the error message and the preview, with
			// captions in column 0 and widgets in column 1.
			int rowCount = 0;
			addCell( new JLabel( strings[ 10]), rowCount, 1, 0.d, 10.0d);
			++rowCount;

			addCell( new JLabel( strings[ 13]), rowCount, 0, 0.d, 0.d);
			addCell(  input, rowCount, 1, 0.d, 10.d);
			++rowCount;

			addDefaultCell( new JLabel( strings[ 9]), rowCount, 0);
			addCell( errorLabel, rowCount, 1, 1d, 10d);
			++rowCount;

			addCell( new JLabel( strings[ 11]), rowCount, 0, 0.d, 0.0d);
			addCell( previewLabel, rowCount, 1, 1.d, 10.0d);
			LayoutUtil.adjust( previewLabel, -2);
			++rowCount;

			// Fills the error and preview labels before any edit; no listener is notified here.
			valid = validateInput();
		}
		catch ( Exception ex)
		{
			ErrorLog.log( ex);
		}
	}	// ValidatedTextField(...)


	public AppState getListeners()
	{
		return ( listeners);
	}	// getListeners()


	public String getText()
	{
		return ( input.getText());
	}	// getText()


	public void setText( String p_contents)
	{
		try
		{
			input.setText( p_contents);
		}
		catch( Exception ex)
		{
			ErrorLog.log( ex);
		}
	}	// setText( ...)


	public boolean validateInput()
	{
		// This local shadows the field, and callers store the returned value into the field.
		boolean 	valid	= true;

		try
		{
			String			pathPrefix		= "";
			String			preview;
			String			name			= input.getText();

			errorLabel.setText( "");
			int length = name.length();

			// Runs at most once and acts as a breakable block, so the first failed check sets its
			// red message and skips all later checks.
			while ( true)
			{
				// A two-character entry fails here and never reaches the format checks.
				if ( length < 3)
				{
					valid = false;
					errorLabel.setForeground( Color.red);
					errorLabel.setText( strings[ 1]);

					break;
				}
				else if ( TimeFormat.isValid( name, true, true, true) == false)
				{
					valid = false;
					errorLabel.setForeground( Color.red);
					errorLabel.setText( strings[ 8]);

					break;
				}
				else if ( TimeFormat.isAllowed( name) == false)
				{
					valid = false;
					errorLabel.setForeground( Color.red);
					errorLabel.setText( strings[ 4]);

					break;
				}

				// Any type not listed leaves the prefix empty, so the path becomes the bare name.
				if ( type == RenderFlags.Statics)
				{
					pathPrefix = MainWindow.getStaticsPath();
				}
				else if ( type == RenderFlags.AVO)
				{
					pathPrefix = MainWindow.getAvoPath();
				}
				else if ( type == RenderFlags.Velocity)
				{
					pathPrefix = MainWindow.getVelocityPath();
				}
				else if ( type == RenderFlags.Geometry)
				{
					pathPrefix = MainWindow.getGeometryPath();
				}
				else if ( type == RenderFlags.Residual)
				{
					pathPrefix = MainWindow.getResidualPath();
				}

				String path = pathPrefix + "" + name;
				preview = path;

				// Only Statics and Residual append a suffix, so for the other types the preview
				// equals the path.
				if ( type == RenderFlags.Statics)
				{
					preview += strings[ 7];
				}
				else if ( type == RenderFlags.Residual)
				{
					preview += strings[ 6];
				}

				previewLabel.setText( preview);

				// The base directory must exist, but neither the bare path nor the suffixed
				// preview may exist yet; both collisions show the same message.
				if ( FileUtils.exists( pathPrefix) == false)
				{
					valid = false;
					errorLabel.setForeground( Color.red);
					errorLabel.setText( strings[ 3]);

					break;
				}
				else if ( FileUtils.exists( path) != false)
				{
					valid = false;
					errorLabel.setForeground( Color.red);
					errorLabel.setText( strings[ 2]);

					break;
				}
				else if ( FileUtils.exists( preview) != false)
				{
					valid = false;
					errorLabel.setForeground( Color.red);
					errorLabel.setText( strings[ 2]);

					break;
				}

				break;
			}

			// Reached with valid still true only when no check broke out; the message then turns
			// blue instead of red.
			if ( valid)
			{
				errorLabel.setForeground( Color.blue);
				errorLabel.setText( strings[ 5]);
			}
		}
		catch ( Exception ex)
		{
			// Any exception during validation counts as invalid input.
			valid = false;
			ErrorLog.log( ex);
			errorLabel.setText( strings[ 0]);
		}

		return ( valid);
	}	// validateInput()


	public void insertUpdate( DocumentEvent e)
	{
		try
		{
			valid = validateInput();
			// The fire comes after valid is stored, so listeners can query isInputValid.
			listeners.fireChange( this, null);
		}
		catch ( Exception ex)
		{
			ErrorLog.log( ex);
		}
	}


	public void removeUpdate( DocumentEvent e)
	{
		try
		{
			valid = validateInput();
			listeners.fireChange( this, null);
		}
		catch ( Exception ex)
		{
			ErrorLog.log( ex);
		}
	}	// removeUpdate


  	public void changedUpdate( DocumentEvent e)
	{
		try
		{
			valid = validateInput();
			listeners.fireChange( this, null);
		}
		catch ( Exception ex)
		{
			ErrorLog.log( ex);
		}
	}	// changedUpdate


	public void disableInput()
	{
		try
		{
			// The text field and this panel are disabled together.
			input.setEnabled( false);
			this.setEnabled( false);
		}
		catch ( Exception ex)
		{
			ErrorLog.log( ex);
		}
	}	// disableInput()


	public void enableInput()
	{
		try
		{
			input.setEnabled( true);
			this.setEnabled( true);
		}
		catch ( Exception ex)
		{
			ErrorLog.log( ex);
		}
	}	// enableInput()


	public boolean isInputValid()
	{
		return ( valid);
	}	// isInputValid()

}	// class: ValidatedTextField
