/*
 * One call-log row, whose toString shows the name or, if null, the phone.
 */
package com.prinelio.activity;

public class CallItem {
	public int id;
    public String name;
    public String phone;

    public String date;
    public int type;




    @Override
    public String toString() {
    	return (name != null) ? name : phone;
    }
}
