package com.bellano.archicad.studserialization;

public final class MachineIdentifier {
	public int type;
	public byte[] data;
	
	/**
	 * Constructor
	 * 
	 * @param type the identifier type
	 * @param data the identifier bytes
	 */
	MachineIdentifier(int type, byte[] data) {
		this.type = type;
		this.data = data;
	}
}
