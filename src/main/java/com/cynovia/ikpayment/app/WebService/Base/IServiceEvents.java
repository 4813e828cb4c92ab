/*
 * Listener with a no-argument Starting callback and a Completed callback taking an
 * OperationResult.
 */
package com.cynovia.ikpayment.app.WebService.Base;

public interface IServiceEvents {
	
	public void Starting();
	public void Completed(OperationResult operationResult);
	
}
