/*
 * Callbacks for AsyncServiceClient tasks; only onAsyncSucceed must be implemented, and every other
 * hook does nothing unless overridden.
 */
package com.melleno.component.async;

public abstract class AsyncResponseInterface {

	public void onAsyncUpdate(String result){
		
	}

	public void onAsyncFinishing(String result){
		
	}
	
	public abstract void onAsyncSucceed(String result) throws Exception;

	public void onAsyncFinished(String result) throws Exception {
		
	}
	
	public void onAsyncFail(String result) {
		
	}
}
