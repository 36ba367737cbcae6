/*
 * Holds a phone number and contact name; the no-argument constructor sets both to empty strings.
 */
package com.lordevo.org.callwindow;

public class LogIncall {
	public String number;
	public String name;

    public LogIncall(String _number,String _name){
	    	super();
	    		number=_number;
	    		name=_name;
	    	}

     public LogIncall(){
	    		number="";
	    		name="";
	    }
         
}
