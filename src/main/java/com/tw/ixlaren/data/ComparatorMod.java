/*
 * Orders TWMod objects by Groupindex ascending, then by Sortindex ascending within a group;
 * returns 0 only when both indexes are equal.
 */
package com.tw.ixlaren.data;

import java.util.Comparator;

public class ComparatorMod implements Comparator{
    public int compare(Object object1, Object object2){// 实现比较的方法
    	TWMod mod1= (TWMod)object1;
    	TWMod mod2= (TWMod)object2;
    	int flag=0;
        if(mod1.Groupindex==mod2.Groupindex)
        {
        	if(mod1.Sortindex!=mod2.Sortindex)
        	{
		        if (mod1.Sortindex > mod2.Sortindex) {
		            flag=1;
		        } else {
		            flag= -1;
		        }
        	}
        }
        else
        {
	        if (mod1.Groupindex > mod2.Groupindex) {
	            flag=1;
	        } else {
	            flag= -1;
	        }
        }
        return flag;

    }
}
