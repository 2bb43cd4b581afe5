package com.bellano.macutils;

/**
 * Immutable snapshot of one volume's name and byte counts.
 */
public class VolumeInfo
{
	private String m_volumeName;
	private long	m_totalBytes;
	private long	m_freeBytes;

	/**
	 * Package-private, so only code in this package can create instances.
	 */
	VolumeInfo(String volumeName, long totalBytes, long freeBytes)
	{
		m_volumeName = volumeName;
		m_totalBytes = totalBytes;
		m_freeBytes = freeBytes;
	}

	public String getVolumeName() { return m_volumeName; }
	public long getTotalBytes() { return m_totalBytes; }
	public long getFreeBytes() { return m_freeBytes; }

	/**
	 * Equality compares the volume name only, ignoring case; byte counts are ignored. hashCode is
	 * overridden to match, so equal objects have equal hash codes.
	 */
	public boolean equals( Object o )
	{
		if (o instanceof VolumeInfo)
		{
			// Throws NullPointerException if this instance's name is null.
			return m_volumeName.equalsIgnoreCase( ((VolumeInfo)o).m_volumeName );
		} else {
			return false;
		}
	}

	public int hashCode()
	{
		int h = 0;
		if (m_volumeName != null)
		{
			for (int i = 0; i < m_volumeName.length(); i++)
			{
				h = 31 * h + Character.toLowerCase( Character.toUpperCase( m_volumeName.charAt( i ) ) );
			}
		}
		return h;
	}

	public String toString()
	{
		return new StringBuffer()
			.append("VolumeInfo : [")
			.append(" volume name : ").append(m_volumeName)
			.append(" total bytes : ").append(m_totalBytes)
			.append(" free bytes : ").append(m_freeBytes)
			.append(" ]").toString();
	}

};
