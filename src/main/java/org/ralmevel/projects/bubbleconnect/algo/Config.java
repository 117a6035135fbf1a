package org.ralmevel.projects.bubbleconnect.algo;

/**
 * Direction ids shared by the lookup tables in Field2D; each id must stay distinct.
 */
public interface Config {
    /**
     * Left direction identifier.
     */
    public final static int TLEFT = 4;
    /**
     * Right direction identifier.
     */
    public final static int TRIGHT = 5;
    /**
     * Up direction identifier.
     */
    public final static int TUP = 6;
    /**
     * Down direction identifier.
     */
    public final static int TDOWN = 7;
}
