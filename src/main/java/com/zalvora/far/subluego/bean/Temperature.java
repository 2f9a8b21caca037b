/*
 * Wraps a single int temperature value that defaults to 0.
 */
package com.zalvora.far.subluego.bean;

public class Temperature {
   /**
    * Package-private int, so same-package code can bypass the accessors.
    */
   int temp;

    public int getTemp() {
        return temp;
    }

    public void setTemp(int temp) {
        this.temp = temp;
    }
}
