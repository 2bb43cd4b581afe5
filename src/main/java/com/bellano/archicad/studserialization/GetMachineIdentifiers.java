package com.bellano.archicad.studserialization;

import java.util.Iterator;

public class GetMachineIdentifiers implements Iterator {
	
	private long handle = 0;
	
	private long ensureContext() {
		if ( this.handle == 0 ) {
			this.handle = ctx_create();
			if ( !ctx_getNext( this.handle ) )
			{
				ctx_destroy( this.handle );
				this.handle = -1;
			}
		}
		return this.handle;
	}
	
	public boolean hasNext() {
		if ( ensureContext() != -1 ) {
			return true;
		}
		return false;
	}
	
	public Object next() {
		if ( ensureContext() == -1 ) {
			return null;
		} else {
			MachineIdentifier ret = new MachineIdentifier( ctx_getType( ensureContext() ), ctx_getData( ensureContext() ) );
			if ( !ctx_getNext( this.ensureContext() ) ) {
				ctx_destroy( ensureContext() );
				this.handle = -1;
			}
			return ret;
		}
	}
	
	public void remove() {
		
	}
	
	private static native long ctx_create();
	private static native void ctx_destroy( long ctx );
	private static native boolean ctx_getNext( long ctx );
	private static native byte[] ctx_getData( long ctx );
	private static native int ctx_getType( long ctx );

}
