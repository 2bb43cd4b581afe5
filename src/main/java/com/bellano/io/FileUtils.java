package com.bellano.io;

import java.io.File;
import java.io.IOException;

/**
 * This class is a collection of useful functions for handling file system objects.
 */
public class FileUtils
{
	/**
	 * Disabled constructor of a utility class.
	 */
	private FileUtils()
	{
		// VOID
	}

	/**
	 * Returns whether search files belongs to the given folder or belongs to its sub folder(s).
	 * @param parent a parent file object
	 * @param child a child (or sub child) file object
	 * @return True, if a parent file is a parent of the file, False else.
	 * @throws IOException unimplemented IOException
	 */
	public static boolean isChild(File parent, File child)
		throws IOException
	{
		// Validate input
		if (parent == null)
		{
			throw new IllegalArgumentException("Invalid parent file.");
		}
		if (child == null)
		{
			throw new IllegalArgumentException("Invalid child file.");
		}
		// A file is not its own child, so equal paths answer false before the walk starts.
		if (parent.equals(child))
		{
			return false;
		}
		// Find a parent of child
		while ((child = child.getParentFile()) != null)
		{
			// Compare the parent with the original file parent
			if (parent.equals(child))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the relative path of the child file by cutting the given parent path from the beginning of the child.
	 * @param parent a parent file object
	 * @param child a child (or sub child) file object
	 * @return the relative path of the child
	 * @throws IOException unimplemented IOException
	 */
	public static File relativise(File parent, File child)
		throws IOException

	{
		// Validate input
		if (parent == null)
		{
			throw new IllegalArgumentException("Invalid parent file.");
		}
		if (child == null)
		{
			throw new IllegalArgumentException("Invalid child file.");
		}
		if (parent.equals(child))
		{
			return null;
		}
		// Find a relative path of a child
		StringBuffer sb = new StringBuffer();
		// Names are prepended from the leaf upward; for parent "/p" and child "/p/x/y" the buffer
		// holds "y", then "x" and the separator are put in front, giving "x/y".
		sb.append(child.getName());

		while ((child = child.getParentFile()) != null)
		{
			// Compare the parent with the original file parent
			if (parent.equals(child))
			{
				return new File(sb.toString());
			}
			sb.insert(0, File.separator);
			sb.insert(0, child.getName());
		}
		// Null is returned both for an equal pair and for a child that is not under the parent.
		return null;
	}
}
