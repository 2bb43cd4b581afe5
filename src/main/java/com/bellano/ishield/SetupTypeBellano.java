/*
 * Holds one setup type choice: its id, display text, description, warning, feature ids and icon
 * files, its enabled and visible flags, and Swing components that callers attach through setters.
 * Identity is the id alone, since equals and hashCode both use it, and toString returns the
 * display name.
 */
package com.bellano.ishield;

import com.installshield.qjml.PropertyAccessible;
import com.installshield.wizard.swing.SwingText;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

public class SetupTypeBellano implements PropertyAccessible
{
	/**
	 * Shared by all instances, so generated ids run setup_type_Bellano1, setup_type_Bellano2 and
	 * onward.
	 */
	private static int nextId = 1;
	private String id = "";
	
	private String displayName = "";
	
	private String description = "";
	private String warningMessage = ""; 
	
	private String[] features = new String[0];
	
	private String iconSource = ""; // icon image file in installer
	private String iconTarget = ""; // icon image file

	private boolean enabled;
	/**
	 * The Swing component fields stay null until a caller sets them.
	 */
	private JRadioButton jRadioButton;
	private JLabel jLabel;
	private JEditorPane editorPane;
	private SwingText swingTextWarningMessage;
	private boolean visible;

	
	/**
	 * The no-argument constructor gives a generated id such as "setup_type_Bellano1" but leaves
	 * displayName empty until setDisplayName is called.
	 */
	public SetupTypeBellano()
	{
		setId( nextId() );
		this.iconSource = "";
		this.iconTarget = "";
		this.enabled = true;
		this.jRadioButton = null;
		this.jLabel = null;
		this.editorPane = null;
		this.swingTextWarningMessage = null; 
		this.visible = true;
	}
	
	/**
	 * Uses the next generated id; setDisplayName throws if displayName is null or empty.
	 */
	public SetupTypeBellano( String displayName, 
								String description, 
								String warningMessage, 
								String iconSource, 
								String iconTarget )
	{
		this( nextId(), displayName, description, warningMessage, iconSource, iconTarget );
	}

	/**
	 * This constructor sets enabled and visible to true, as the no-argument constructor does.
	 */
	public SetupTypeBellano( String id, 
							    String displayName, 
							    String description, 
							    String warningMessage, 
							    String iconSource, 
							    String iconTarget )
	{
		setId( id );
		setDisplayName( displayName );
		setDescription( description );
		setWarningMessage( warningMessage );
		
		setIconSource( iconSource );
		setIconTarget( iconTarget );
		this.enabled = true;
		this.visible = true;
	}
	
	/**
	 * Two objects with the same id are equal even when their other fields differ.
	 */
	public boolean equals( Object obj )
	{
		if ( obj instanceof SetupTypeBellano )
		{
			return ( (SetupTypeBellano)obj ).getId().equals( getId() );
		}
		else
		{
			return false;
		}
	}
	
 	public String getDescription()
	{
		return description;
	}

 	public String getWarningMessage()
	{
		return warningMessage;
	}

	public String getDisplayName()
	{
		return displayName;
	}
	
	public String[] getFeatures()
	{
		return features;
	}
	
	public String getId()
	{
		return id;
	}
	
	public int hashCode()
	{
		// Hashes the id just as equals compares it; setId never stores null.
		if ( id != null )
		{
			return id.hashCode();
		}
		else
		{
			return 0;
		}
	}

	private static String nextId()
	{
  		// Post-increment, so the first call gives suffix 1 and leaves the counter at 2.
  		return "setup_type_Bellano" + nextId++;
	}
	
	public void setDescription( String s )
	{
		description = s;
	}
	
	public void setWarningMessage( String s )
	{
		warningMessage = s;
	}
	
 	public void setDisplayName( String s )
	{
		// Rejects null and empty values, so both constructors that take a display name throw
		// IllegalArgumentException when given an empty one.
		if ( s != null && s.length() > 0 )
		{
			displayName = s;
		}
		else
		{
			throw new IllegalArgumentException( "displayName can not be null or empty" );
		}
	}
 	
  	public void setFeatures( String[] as )
	{
		// Stores the caller's array itself, so later changes to that array show through
		// getFeatures.
		features = as;
	}
	
	public void setId( String s )
	{
		if ( s != null && s.length() > 0 )
		{
			id = s;
		}
		else
		{
			throw new IllegalArgumentException( "id can not be null or empty" );
		}
	}

	public void setIconSource( String s )
	{
		iconSource = s;
	}
	
	public String getIconSource()
	{
		return iconSource;
	}

	public void setIconTarget( String s )
	{
		iconTarget = s;
	}
	
	public String getIconTarget()
	{
		return iconTarget;
	}
	
	public String toString()
	{
		return getDisplayName();
	} // toString()
	
	//------------------------------------
	// setEnabled/getEnabled
	//------------------------------------
	public void setEnabled( boolean enabled )
	{
		this.enabled = enabled;
	}
	
	public boolean getEnabled()
	{
		return enabled;
	}
	
	public void setJRadioButton( JRadioButton jRadioButton )
	{
		this.jRadioButton = jRadioButton;
	}
	
	public JRadioButton getJRadioButton()
	{
		return jRadioButton;
	}
	
	public void setJLabel( JLabel jLabel )
	{
		this.jLabel = jLabel;
	}
	
	public JLabel getJLabel()
	{
		return jLabel;
	}
	
	public void setEditorPane( JEditorPane editorPane )
	{
		this.editorPane = editorPane;
	}
	
	public JEditorPane getEditorPane()
	{
		return editorPane;
	}
	
	public void setSwingTextWarningMessage( SwingText swingTextWarningMessage )
	{
		this.swingTextWarningMessage = swingTextWarningMessage;
	}
	
	public SwingText getSwingTextWarningMessage()
	{
		return swingTextWarningMessage;
	}
	
	public void setVisible( boolean visible )
	{
		this.visible = visible;
	}
	
	public boolean getVisible()
	{
		return visible;
	}
}
