/*
 * Logo icon, action and time window, with a statistics label.
 */
package com.ralrazo.CommData;

public class LogoInfo
{
    public int beginTime;
    public int endTime;
    public String icon;
    public String act;
    /**
     * Stat is an inner class, so it needs an enclosing LogoInfo; this initializer creates one.
     */
    public Stat stat = new Stat();
    
   public  class Stat
    {
        public String lable;
    }
}
