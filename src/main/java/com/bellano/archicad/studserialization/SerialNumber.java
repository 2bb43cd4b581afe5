package com.bellano.archicad.studserialization;

public class SerialNumber {
	long[] values;

	public SerialNumber(long[] values) {
		this.values = values;
	}
	public SerialNumber(String s) throws InvalidSNException {
		try {
			values = SerialCodec.decode(s);
		} catch (CodecException e) {
			throw new InvalidSNException();
		}
	}
	public String toString() {
		return SerialCodec.encode(values);
		
	}

	public static class InvalidSNException extends Exception {

		/**
		 * Constructor
		 */
		public InvalidSNException() {
			super();
		}

	}
}
