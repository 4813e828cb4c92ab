/*
 * Public-field holder for a typed result, method name, exception and untyped tag.
 */
package com.cynovia.ikpayment.app.WebService.Base;

public class OperationResult<T> {
	
	public OperationResult() { }
	
	public T Result;
	public String MethodName;
	public Exception Exception;
	public Object Tag;
	
}
