/*
 * Callback interfaces with zero, one or two arguments; only IFunc's Func declares a checked
 * exception.
 */
package com.cynovia.ikpayment.app.WebService.Base;

public class Functions {

	public static interface IAction {
		public void Action();
	}
	
	public interface IFunc1<T, Res> {
	    Res Func(T arg1);
	}

	public interface IFunc2<T1, T2, Res> {
	    Res Func(T1 arg1, T2 arg2);
	}
	
	public static interface IFunc<Res> {
	    Res Func() throws Exception;
	}

public static interface IAction1<T> {
	public void Action(T t);
}


}
