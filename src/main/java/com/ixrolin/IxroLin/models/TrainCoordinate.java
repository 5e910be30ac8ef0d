/*
 * Plain holder of train position fields, all public Strings, so lat, lon and similar values must
 * be parsed before numeric use.
 */
package com.ixrolin.IxroLin.models;

import java.io.Serializable;

public class TrainCoordinate implements Serializable {
    public String st;
    public String pw;
    public String sp;
    public String lon;
    public String lat;
    public String late_by;
    public String next_st;
    public String prev_st;
    public String last_updated;
}
